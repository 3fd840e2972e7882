package kd.bos.ksql.shell.timeout.context;

import kd.bos.ksql.shell.timeout.timetask.CancelTimeroutTask;

/**
 * Runs a Runnable, on whatever thread runs this, with the request context of the task that it
 * works for; the thread's own context is put back afterwards.
 */
public class RequestContextWrap implements Runnable {
    private final CancelTimeroutTask task;
    private final Runnable runnable;

    public RequestContextWrap(CancelTimeroutTask task, Runnable runnable) {
        this.task = task;
        this.runnable = runnable;
    }

    public void run() {
        RequestContextInfo previous = RequestContextInfo.get();
        RequestContextInfo.set(new RequestContextInfo(task.getTenantId(), task.getAccountId(), task.getTraceId()));
        try {
            runnable.run();
        } finally {
            RequestContextInfo.set(previous);
        }
    }
}
