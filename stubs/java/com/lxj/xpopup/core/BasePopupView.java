// Stand-in for XPopup 1.x's BasePopupView (com.lxj.xpopup.core).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-window overlay over the activity's content that inflates getImplLayoutId() when constructed, calls
 * onCreate() on the first show and places the content by its kind (see onLayout).
 */
public abstract class BasePopupView extends FrameLayout {
    protected static final int CENTER = 0, BOTTOM = 1, ATTACH = 2, HORIZONTAL_ATTACH = 3, PART_SHADOW = 4;
    private static final int SHADOW_COLOR = 0x7F000000;

    private final int kind;
    private View atView;
    private Rect anchor;
    private boolean created;

    protected BasePopupView(Context context, int kind) {
        super(context);
        this.kind = kind;
        int layoutId = getImplLayoutId();
        if (layoutId != 0) addView(LayoutInflater.from(context).inflate(layoutId, this, false));
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /** Adds the popup over the activity's content (anchored to atView when not null). */
    public void show(View atView) {
        // The popup is attached at once with no animation in this stub, while XPopup animates the
        // content and its shadow in, and out again on dismiss.
        this.atView = atView;
        if (getParent() != null) {
            requestLayout();
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) return;
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        if (!created) {
            created = true;
            onCreate();
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getPopupContentView();
        anchor = null;
        if (atView != null && atView.isAttachedToWindow()) {
            int[] a = new int[2], self = new int[2];
            atView.getLocationInWindow(a);
            getLocationInWindow(self);
            int x = a[0] - self[0], y = a[1] - self[1];
            anchor = new Rect(x, y, x + atView.getWidth(), y + atView.getHeight());
        }
        if (content == null) return;
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int width = right - left, height = bottom - top;
        int x = (width - w) / 2, y = (height - h) / 2;
        if (kind == BOTTOM) {
            y = height - h;
        } else if (anchor != null && kind == ATTACH) {
            x = anchor.left;
            y = anchor.bottom + h <= height ? anchor.bottom : anchor.top - h;
        } else if (anchor != null && kind == HORIZONTAL_ATTACH) {
            x = anchor.centerX() > width / 2 ? anchor.left - w : anchor.right;
            y = anchor.centerY() - h / 2;
        } else if (anchor != null && kind == PART_SHADOW) {
            x = 0;
            y = anchor.bottom;
        }
        x = Math.max(0, Math.min(x, width - w));
        y = Math.max(0, Math.min(y, height - h));
        content.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (kind == CENTER || kind == BOTTOM) {
            canvas.drawColor(SHADOW_COLOR);
        } else if (kind == PART_SHADOW) {
            canvas.save();
            canvas.clipRect(0, anchor != null ? anchor.bottom : 0, getWidth(), getHeight());
            canvas.drawColor(SHADOW_COLOR);
            canvas.restore();
        }
    }

    /** A tap outside the content dismisses the popup; touches never reach the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View content = getPopupContentView();
            int x = (int) event.getX(), y = (int) event.getY();
            if (content == null || x < content.getLeft() || x >= content.getRight()
                    || y < content.getTop() || y >= content.getBottom()) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
