package io.flutter.plugins.camera.huaweiML.engine;

import android.app.Activity;
import android.media.ImageReader;
import android.util.Log;

import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;
import io.flutter.plugins.camera.huaweiML.transactor.ImageTransactor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs one worker thread that hands camera frames to the current transactor. Only the newest frame
 * waits, so frames that arrive during processing replace each other.
 */
public class Engine {
    private static final String TAG = "lwy";
    protected Activity activity;
    private ImageReader imageReader;
    public final FrameTransactingRunnable transactingRunnable;
    private Thread transactingThread;
    private final Object transactorLock = new Object();
    private ImageTransactor frameTransactor;
    public FrameMetadata frameMetadata;

    public boolean run=false;

    public Engine (ImageReader imageReader){
        this.imageReader=imageReader;
        transactingRunnable = new FrameTransactingRunnable();
    }

    /**
     * The old transactor is stopped before the swap. Holding transactorLock makes the swap wait
     * for any process() call running on the worker.
     */
    public void setMachineLearningFrameTransactor(ImageTransactor frameTransactor) {
        synchronized (transactorLock) {
            if (this.frameTransactor != null) {
                this.frameTransactor.stop();
            }
            this.frameTransactor = frameTransactor;
        }
    }

    /**
     * The worker is stopped before the transactor is stopped and cleared, outside transactorLock:
     * a worker waiting for that lock could not be joined.
     */
    public void release() {
        stop();
        synchronized (transactorLock) {
            if (frameTransactor != null) {
                frameTransactor.stop();
                frameTransactor = null;
            }
        }
    }

    public void setFrameMetadata(FrameMetadata frameMetadata) {
        this.frameMetadata = frameMetadata;
    }

    /** Stops the transacting thread and waits for it to finish. */
    public synchronized void stop() {
        // setActive(false) wakes the worker from wait(), so it sees the flag, returns and lets
        // join() finish.
        transactingRunnable.setActive(false);
        if (transactingThread != null) {
            try {
                transactingThread.join();
                transactingRunnable.release();
            } catch (InterruptedException e) {
                Log.d(frameTransactor.getClass().getName(), "Frame transacting thread interrupted on release.");
            }
            transactingThread = null;
        }
    }

    public synchronized Engine run() throws IOException {

        transactingThread = new Thread(transactingRunnable);
        // The flag is set before start(); otherwise the loop would see inactive and return at
        // once.
        transactingRunnable.setActive(true);
        transactingThread.start();
        run=true;
        return this;
    }


    public class FrameTransactingRunnable implements Runnable {
        private final Object lock = new Object();
        public boolean active = false;

        private ByteBuffer pendingFrameData;

        FrameTransactingRunnable() {
        }

        void release() {
            synchronized (lock) {
            }
        }

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                lock.notifyAll();
            }
        }

        /**
         * A frame not yet taken by the worker is dropped and replaced, so at most one frame is
         * pending.
         */
        public void setNextFrame(ByteBuffer data) {
            synchronized (lock) {
                if (pendingFrameData != null) {
                    pendingFrameData = null;
                }

                pendingFrameData = data;
                // A transactor must be set before frames arrive, because its class name is used as
                // the log tag.
                Log.d(frameTransactor.getClass().getName(), "setNextFrame!");

                // Notify the processor thread if it is waiting on the next frame (see below).
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            ByteBuffer data;
            while (true) {
                synchronized (lock) {
                    // The loop re-checks after every wakeup, so a notify without a new frame puts
                    // the thread back to waiting.
                    while (active && pendingFrameData == null) {
                        try {
                            // Wait for the next frame to be received from the camera, since we
                            // don't have it yet.
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.w(frameTransactor.getClass().getName(), "Frame transacting loop terminated.", e);
                            return;
                        }
                    }

                    if (!active) {
                        // Exit the loop once this runnable is deactivated.  We check
                        // this here, immediately after the wait() above, to handle the case where
                        // setActive(false) had been called, triggering the termination of this
                        // loop.
                        pendingFrameData = null;
                        return;
                    }

                    // The frame is taken and the slot cleared inside the lock, so setNextFrame can
                    // fill it again while this frame is processed.
                    data = pendingFrameData;
                    pendingFrameData = null;
                }

                // The code below needs to run outside of synchronization, because this will allow
                // the camera to add pending frame(s) while we are running detection on the current
                // frame.

                try {
                    // transactorLock stops the transactor from being swapped or released while it
                    // processes this frame.
                    synchronized (transactorLock) {
                        frameTransactor.process(data, frameMetadata);
                        Log.d(frameTransactor.getClass().getName(), "process!");
                    }
                } catch (Throwable t) {
                    Log.e(frameTransactor.getClass().getName(), "Exception thrown from receiver.", t);
                }
            }
        }
    }
}
