package gameui;

/**
 * This class defines one pending or scheduled task. For each task,
 * a separate thread is created, which requests game canvas update on task
 * signal. Changing of the active scene causes all tasks bound to the previous
 * scene to be suspended. After updating the reference (target) to the currently
 * active scene, the game thread resumes all tasks that are bound to this scene.
 */
 
public final class TaskThread extends Thread {
    GameCanvas owner;
    boolean paused;
    boolean cancelled;
    boolean signaled;

    public GameView scene;
    public int actionId; 
    public int delay;

    public TaskThread(GameCanvas owner, GameView scene, int actionId, int delay) {
        this.owner = owner;
        this.scene = scene;
        this.actionId = actionId;
        this.delay = delay;
        cancelled = false;
        // A new task does not tick until resumeTask() is called.
        paused = true;
        start();
    }

    final synchronized void cancel() {
        cancelled = true;
        notify();
    }

    final synchronized void suspendTask() {
        paused = true;
        signaled = true;
        notify();
    }

    public final synchronized void resumeTask() {
        paused = false;
        signaled = true;
        notify();
    }

    public final void run() {
        while (!cancelled) {
            try {
                synchronized (this) {
                    // suspend and resume set signaled, so a wakeup caused by them is not counted
                    // as a tick. Only a timed-out wait(delay) fires updateScene; with delay 50,
                    // roughly one tick per 50 ms.
                    signaled = false;
                    if (cancelled) {
                        break;
                    } else if (paused) {
                        wait();
                    } else {
                        // Java's wait(0) waits indefinitely, so a delay of 0 never ticks.
                        wait(delay);
                    }
                }
                if (!cancelled && !paused && !signaled) {
                    owner.updateScene(scene, actionId);
                }
            } catch (InterruptedException error) {
                // An interrupt is reported as an unknown error, and the loop continues.
                owner.handleError(null);
            }
        }
        // Removing itself lets GameCanvas.run() finish once all tasks are gone.
        owner.removeTask(this);
    }

}
