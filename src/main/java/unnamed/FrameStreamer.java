package unnamed;

import java.io.IOException;

import com.jalvito.js.obj.Frame;

/**
 * The background run of a site: each page is loaded and scanned by the binding, which hands out the next
 * request, until there is none or the run is cancelled.
 */
public class FrameStreamer implements Task2 {
    private final HtmlRequest request;
    private final FrameBinding binding;
    private final PageTracker tracker;
    private boolean running;
    private boolean cancelled;

    public FrameStreamer(HtmlRequest request, FrameBinding binding, PageTracker tracker) {
        this.request = request;
        this.binding = binding;
        this.tracker = tracker;
    }

    public void run() throws StorageException {
        synchronized (this) {
            running = true;
            cancelled = false;
        }
        HtmlRequest next = request;
        try {
            while (next != null && !isCancelled()) {
                load(next, tracker, binding);
                next = binding.getHandler();
            }
        } finally {
            binding.detach();
            synchronized (this) {
                running = false;
            }
        }
    }

    /** Loads the request's page with its frames and attaches each to the binding, which scans it. */
    static Frame[] load(HtmlRequest next, PageTracker tracker, FrameBinding binding) throws StorageException {
        Frame[] frames;
        try {
            frames = FrameLoader.loadFrames(next, tracker);
        } catch (IOException ex) {
            throw new StorageException(ex, next);
        }
        for (int i = 0; i < frames.length; i++) {
            binding.attach(frames[i], next);
        }
        return frames;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }
}
