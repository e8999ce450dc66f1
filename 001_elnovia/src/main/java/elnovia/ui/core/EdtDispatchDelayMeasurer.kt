package elnovia.ui.core

import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlin.io.use
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Utility to measure EDT (Event Dispatch Thread) dispatch delay:
 * creates a background daemon thread that repeatedly switches to the main dispatcher
 * and records the largest delay seen in the current period
 */
internal data class EdtDispatchDelayMeasurer(
    val measureDelay: Duration = 8.milliseconds,
    val bufferSize: Int = 180,
) {
    /**
     * Written on the main dispatcher and read or reset from onReconcile, so the latest value must
     * be visible across threads.
     */
    @Volatile
    private var maxDelay = 0.milliseconds

    // circular buffer
    private val delayBars = Array(bufferSize) { 0.milliseconds }
    private var lastBarIdx = 0

    suspend fun start() {
        coroutineScope {
            launch {
                // A daemon thread keeps the probe loop from holding the process open on exit.
                Executors.newSingleThreadExecutor { runnable ->
                    thread(start = false, isDaemon = true, name = "EdtDispatchDelayMeasurer") {
                        runnable.run()
                    }
                }.asCoroutineDispatcher().use { asyncDispatcher ->
                    withContext(asyncDispatcher) {
                        while (true) {
                            val mark = TimeSource.Monotonic.markNow()
                            // The time from the mark until this block runs is the wait to get onto
                            // the main dispatcher.
                            withContext(Dispatchers.Main) {
                                val lastDelay = mark.elapsedNow()
                                if (lastDelay > maxDelay) {
                                    maxDelay = lastDelay
                                }
                            }

                            // Pause between samples so probing does not flood the main thread;
                            // delays shorter than this interval can still be missed.
                            delay(measureDelay)
                        }
                    }
                }
            }
        }
    }

    /**
     * Finish last measurement period and start new one
     */
    fun onReconcile() {
        // Advance before writing, so lastBarIdx always points at the newest bar; with the default
        // 180 slots, index 179 wraps to 0.
        lastBarIdx = (lastBarIdx + 1).mod(delayBars.size)
        delayBars[lastBarIdx] = maxDelay
        // Reset so the next bar holds only the largest delay seen after this reconcile.
        maxDelay = 0.milliseconds
    }

    /**
     * Iterates over all but one bar of the circular buffer, starting at the latest bar
     */
    fun frameBars(): Iterable<Duration> {
        return Iterable {
            var i = 0
            object : Iterator<Duration> {
                override fun hasNext(): Boolean {
                    return i < delayBars.size - 1
                }

                override fun next(): Duration {
                    // Walks forward from the newest bar, so after it come the oldest bars in
                    // order; stopping one short skips the slot that would be overwritten next.
                    val res = delayBars[(lastBarIdx + i).mod(delayBars.size)]
                    i++
                    return res
                }
            }
        }
    }
}
