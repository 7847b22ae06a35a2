// Stand-in for GSYVideoPlayer's GSYTextureRenderView: puts the stand-in render view into the player's surface container.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.render.GSYRenderView;

public abstract class GSYTextureRenderView extends FrameLayout {
    protected GSYRenderView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected int mRotate;

    public GSYTextureRenderView(Context context) {
        super(context);
    }

    public GSYTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void addTextureView() {
        if (mTextureViewContainer == null) return;
        removeTextureView();
        mTextureView = new GSYRenderView(getContext(), this);
        mTextureView.setRotation(mRotate);
        mTextureViewContainer.addView(mTextureView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void removeTextureView() {
        if (mTextureView != null && mTextureViewContainer != null) mTextureViewContainer.removeView(mTextureView);
        mTextureView = null;
    }

    /** Hook: the render view is attached (a stand-in has no Surface: null). */
    public void onSurfaceAvailable(Surface surface) {
    }

    /** Hook: the render view changed size. */
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    /** With no video frame size every show type fills the container, so only a new layout pass is due. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) mTextureView.requestLayout();
    }
}
