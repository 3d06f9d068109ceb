/*
 * Smooths parallax layer updates by sending each (roll, pitch) pair through a queue that a
 * background task drains, posting the values to the parent's updateTranslations on the main
 * thread. The drain keeps a running average of roll changes. A jump larger than that average plus
 * a small tolerance is replayed as a series of intermediate rolls posted 3 ms apart. Attaching to
 * a window, or any new update, starts a drain unless one is marked running, and detaching cancels
 * it through stopQueueHandler. handleQueue and queueHandlerFuture are shared by callers, the drain
 * and stop tasks under the instance monitor.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.schibsted.spain.parallaxlayerlayout.ParallaxLayerLayout;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class FixedParallaxLayerLayout extends ParallaxLayerLayout {
    private static final String TAG = FixedParallaxLayerLayout.class.getSimpleName();

    // (roll, pitch)
    private LinkedBlockingQueue<Float[]> translationsQueue = new LinkedBlockingQueue<>();
    /**
     * Set true when a drain is submitted, and cleared only by the drain itself once it finds the
     * queue empty.
     */
    private boolean handleQueue;
    private Future queueHandlerFuture;
    /**
     * Tolerance in roll units over the average change. Half of it is added to each interpolation
     * step.
     */
    private static final float MAX_SHIFT_DEVIATION_ERROR = 0.03f;
    /**
     * One permit, so stop tasks cancel futures one at a time.
     */
    private Semaphore queueHandlerSemaphore = new Semaphore(1, true);

    public FixedParallaxLayerLayout(Context context) {
        super(context);
    }

    public FixedParallaxLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopQueueHandler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startQueueHandler();
    }

    private void updateSuperTranslations(float[] translations) {
        // Reaches the parent's handling directly, skipping the queueing override below.
        super.updateTranslations(translations);
    }

    @Override
    public void updateTranslations(final float[] translations) {
        // Copies only the first two entries, so later reuse of the caller's array does not change
        // queued values.
        translationsQueue.add(new Float[]{translations[0], translations[1]});
        startQueueHandler();
    }

    public synchronized void startQueueHandler() {
        // A new drain starts only when none exists or the last one has marked itself finished.
        if (queueHandlerFuture == null || !handleQueue) {
            startBackgroundQueueHandler();
        }
    }

    private void startBackgroundQueueHandler() {
        handleQueue = true;
        queueHandlerFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Float lastRoll = null;
                Float allShiftDeviations = null;
                int translationsCount = 0;

                while (translationsQueue.size() > 0) {
                    Float[] translation = translationsQueue.poll();
                    if (translation != null) {
                        final float roll = translation[0];
                        final float pitch = translation[1];

                        if (lastRoll != null) {
                            float shiftDeviation = Math.abs(lastRoll < roll ? roll - lastRoll : lastRoll - roll);
                            // An unchanged roll is dropped entirely, including its pitch, and
                            // lastRoll stays as it was.
                            if (shiftDeviation == 0) {
                                continue;
                            } else if (allShiftDeviations == null) {
                                allShiftDeviations = shiftDeviation;
                                translationsCount++;
                                lastRoll = roll;
                            } else {
                                float averageDeviationInQueue = allShiftDeviations / translationsCount;
                                // Example: average 0.02 gives a threshold of 0.05 and a step of
                                // 0.035. A jump from 0.0 to 0.1 posts 0.035, 0.07, then 0.105
                                // clamped to 0.1. The jump itself is not added to the average.
                                if (shiftDeviation > averageDeviationInQueue + MAX_SHIFT_DEVIATION_ERROR) {
                                    // step towards the target roll instead of jumping to it
                                    float newRoll = lastRoll;
                                    // Exact float comparison ends the loop because the clamp sets
                                    // newRoll to exactly roll.
                                    while (newRoll != roll) {
                                        if (roll > newRoll) {
                                            newRoll += averageDeviationInQueue + MAX_SHIFT_DEVIATION_ERROR / 2;
                                            if (newRoll > roll) {
                                                newRoll = roll;
                                            }
                                        } else {
                                            newRoll -= averageDeviationInQueue + MAX_SHIFT_DEVIATION_ERROR / 2;
                                            if (newRoll < roll) {
                                                newRoll = roll;
                                            }
                                        }

                                        final float finalCorrectedRoll = newRoll;
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateSuperTranslations(new float[]{finalCorrectedRoll, pitch});
                                            }
                                        });
                                        try {
                                            Thread.sleep(3);
                                        } catch (InterruptedException exc) {
                                            GarnetecLogger.logError(TAG, exc);
                                            // Restores the interrupt status and ends the drain.
                                            // Interruption comes from stopQueueHandler's
                                            // cancel(true) during the sleep.
                                            Thread.currentThread().interrupt();
                                            return;
                                        }
                                    }
                                    lastRoll = roll;
                                    continue;
                                } else {
                                    allShiftDeviations += shiftDeviation;
                                    translationsCount++;
                                    lastRoll = roll;
                                }
                            }
                        } else {
                            lastRoll = roll;
                        }

                        // Normal path: the roll is posted as received.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                updateSuperTranslations(new float[]{roll, pitch});
                            }
                        });
                        continue;
                    }

                    // Reached only when poll returns null after the size was seen above zero.
                    stopQueueHandler();
                }

                // Clearing the flag and rechecking the queue under the monitor means an update
                // added after the loop's last size check is still picked up by a new drain.
                synchronized (FixedParallaxLayerLayout.this) {
                    handleQueue = false;
                    if (translationsQueue.size() > 0) {
                        startQueueHandler();
                    }
                }
            }
        });
    }

    public void stopQueueHandler() {
        // Snapshot under the monitor, so this stop cancels only the drain current now and not one
        // started later.
        final Future stoppedFuture;
        synchronized (this) {
            stoppedFuture = queueHandlerFuture;
        }
        // Runs on a background task, so onDetachedFromWindow does not wait on the semaphore.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    queueHandlerSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                if (stoppedFuture != null) {
                    if (!stoppedFuture.isDone() && !stoppedFuture.isCancelled()) {
                        ThreadExecutorManager.getInstance().addCancelingThread(stoppedFuture);
                        stoppedFuture.cancel(true);
                    }
                    synchronized (FixedParallaxLayerLayout.this) {
                        // Cleared only if no newer drain has replaced the snapshot in the
                        // meantime.
                        if (queueHandlerFuture == stoppedFuture) {
                            queueHandlerFuture = null;
                        }
                    }
                }

                // Released only while held, so the permit count stays at one at most.
                if (queueHandlerSemaphore.availablePermits() == 0) {
                    queueHandlerSemaphore.release();
                }
            }
        });
    }
}
