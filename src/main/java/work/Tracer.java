/*
 * Marks named sections of background work in the system trace (android.os.Trace); section names
 * are cut to the trace's 127-character limit. Mode 0 is the default tracer.
 */
package work;

import android.os.Trace;

import app.support.AppHelpers;

public final class Tracer {
    public final int mode;

    public Tracer(int mode) {
        this.mode = mode;
    }

    public void beginSection(String label) {
        Trace.beginSection(AppHelpers.truncateTo127(label));
    }

    public void endSection() {
        Trace.endSection();
    }
}
