/*
 * Stand-in for the RenderScript support library, which no registry serves and which can't run
 * here. It is only the context that the app probes and hands to its two kernels; it holds no native
 * context, so destroying it has nothing to release.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
