/*
 * Inflates a fixed layout (vtn_videoinfo_wrapper_view) into a FrameLayout so it can be placed in
 * XML or built in code. Each of the four constructors passes its arguments to the matching
 * FrameLayout constructor and then inflates. VtnVideoPlayer.buildPlayer receives this view,
 * together with a VtnVideoUiView, and passes it to the base class's buildPlayerLayout.
 */
package com.jalnelin.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class VtnVideoInfoView extends FrameLayout {

    //#################################### START CONSTRUCTOR #####################################
    public VtnVideoInfoView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public VtnVideoInfoView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public VtnVideoInfoView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Only callable on API 21 and up, because FrameLayout's four-argument constructor exists only
     * from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VtnVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    //#################################### END CONSTRUCTOR #######################################

    private void inflateLayout(Context context) {
        // With attachToRoot true the inflated hierarchy becomes a child of this FrameLayout, so
        // nothing needs to add it afterwards.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vtn_videoinfo_wrapper_view, this, true);
    }
}
