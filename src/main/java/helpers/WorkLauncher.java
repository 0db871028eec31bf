/*
 * Launches a ResultHolder's block on its executor, inside a trace section under its name when
 * tracing is on. The holder's live result receives what the block returned, or the Throwable it
 * failed with.
 */
package helpers;

import app.support.AppHelpers;
import work.ResultHolder;
import work.Tracer;

public final class WorkLauncher {
    private WorkLauncher() {
    }

    public static void launch(ResultHolder holder) {
        holder.executor.execute(() -> {
            Tracer tracer = holder.tracer;
            boolean traced = AppHelpers.isTracingEnabled();
            if (traced) tracer.beginSection(holder.name);
            try {
                holder.result.postValue(holder.value());
            } catch (Throwable t) {
                holder.result.postValue(t);
            } finally {
                if (traced) tracer.endSection();
            }
        });
    }
}
