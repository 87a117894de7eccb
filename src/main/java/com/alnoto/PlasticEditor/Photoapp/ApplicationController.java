package com.alnoto.PlasticEditor.Photoapp;

import android.app.Application;
import android.support.v8.renderscript.RenderScript;

import com.b.a.a.a.b.b;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

/**
 * Application subclass that probes RenderScript support once at startup and sets up the image
 * loader before any activity runs.
 */
public class ApplicationController extends Application {

    private static ApplicationController instance = null;
    public static boolean renderScriptAvailable = true;

    public static void setRenderScriptAvailable(boolean b) {
        renderScriptAvailable = b;
    }

    public static boolean isRenderScriptAvailable() {
        return renderScriptAvailable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The created RenderScript is only a probe and is not kept. A throw clears the static
        // flag; success leaves it at its default of true.
        try {
            RenderScript.create(getBaseContext());
        } catch (Exception e) {
            setRenderScriptAvailable(false);
        }
        instance = this;

        com.b.a.c.f.a(getApplicationContext(),
                "UniversalImageLoader/Cache");
        com.b.a.b.c_2 displayOptions = new com.b.a.b.c_2.a().a(R.drawable.loader)
                .a().b().a(com.b.a.b.a.d.EXACTLY).c();
        e_2 config = new e_2.a(getApplicationContext())
                .a(5).b(4).a().a(new com.b.a.a.b.a.d())
                .a(new com.b.a.a.b.a.b(10 * 1024 * 1024))
                .a(new b()).a(displayOptions).b();
        // Applies the image loader configuration built above. This runs once per process, in
        // onCreate.
        d_2.a().a(config);
    }
}
