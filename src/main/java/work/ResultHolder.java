/*
 * A named piece of work together with where it runs and where its state is reported: the
 * executor, the tracer that marks it under its name, the block to run and the live state that
 * observers watch. The launcher reads these fields; value() runs the block on the calling thread
 * and returns what it returned, throwing whatever the block throws.
 */
package work;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class ResultHolder {
    public final Executor executor;
    public final Tracer tracer;
    public final String name;
    public final Function0 block;
    public final MutableLiveData result;

    public ResultHolder(Executor executor, Tracer tracer, String name, Function0 block, MutableLiveData result) {
        this.executor = executor;
        this.tracer = tracer;
        this.name = name;
        this.block = block;
        this.result = result;
    }

    public final Object value() {
        return block.invoke();
    }
}
