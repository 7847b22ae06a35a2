// Stand-in for GSYVideoPlayer's GSYRenderView: a plain black view where the video surface would be; nothing is drawn into it.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYTextureRenderView;

public class GSYRenderView extends View {
    private final GSYTextureRenderView mPlayer;

    public GSYRenderView(Context context, GSYTextureRenderView player) {
        super(context);
        mPlayer = player;
        setBackgroundColor(Color.BLACK);
    }

    /** Like a real surface, it becomes available after the view is attached; there is no Surface object (null). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) mPlayer.onSurfaceAvailable(null);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPlayer.onSurfaceSizeChanged(null, w, h);
    }
}
