package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.opengl.GLSurfaceView;

class VideoSurfaceView extends GLSurfaceView {

    /**
     * Order matters: the client version must be set before setRenderer, and the render mode only
     * after it, because setRenderer starts the GL thread.
     */
    public VideoSurfaceView(Context context){
        super(context);

        // Create an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);

        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(new MyRenderer());

        // Render the view only when there is a change in the drawing data
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


}
