/*
 * Runs a job in three steps and lets the caller cancel it. execute calls onPreExecute at once,
 * then wraps doInBackground in a FutureTask on the shared pool. When that future finishes, done()
 * posts the result to the main looper, where onPostExecute runs. The cancelled flag is shared by
 * cancel and that posted runnable. If cancel is called before execute, it returns false because
 * there is no future yet, but the flag still stays set. The job then still runs, and onPostExecute
 * is skipped.
 */
package es.braratra.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Tarea en segundo plano: onPreExecute en el hilo que llama a execute, doInBackground en un hilo
 * del pool compartido y onPostExecute de vuelta en el hilo principal (salvo si se ha cancelado).
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * The cached pool makes threads on demand and reuses idle ones. Daemon threads do not keep the
     * JVM alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper whatever thread builds the task, so onPostExecute always lands on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel may write it on one thread while the posted runnable reads it on the
     * main thread.
     */
    private volatile boolean cancelled = false;
    private FutureTask<Result> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                final Result result;
                try {
                    // done() runs only after the future completes, so get() returns at once
                    // instead of blocking.
                    result = get();
                } catch (InterruptedException | CancellationException e) {
                    // A cancelled or interrupted run ends here, so nothing is posted and
                    // onPostExecute never runs.
                    return;
                } catch (ExecutionException e) {
                    // Como en Android, un fallo en doInBackground no se oculta
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because cancel may arrive after the
                        // background work ends but before this runnable runs.
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        };
        EXECUTOR.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // future.cancel returns false once the work has finished. The flag is still set, so a
        // result already posted is dropped.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
