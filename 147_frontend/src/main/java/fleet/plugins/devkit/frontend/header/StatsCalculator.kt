/*
 * Keeps rolling statistics for each metric name across calls. handle looks up or creates the
 * name's Metric in a concurrent map and returns that metric's current MetricStats. reset drops all
 * metrics, so the next value for any name starts fresh statistics.
 */
package fleet.plugins.devkit.frontend.header

import fleet.compose.theme.util.round
import java.math.RoundingMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

internal object StatsCalculator {
  private val metrics = ConcurrentHashMap<String, Metric>()
  fun reset() {
    metrics.clear()
  }

  fun handle(name: String, value: Double): MetricStats {
    val metric = metrics.getOrPut(name) { Metric(name) }
    return metric.handle(value)
  }

  // keeps the last maxCount values and their running min, max and average
  private class Metric(val name: String) {
    private val maxCount = 200
    private var min: Int = Int.MAX_VALUE
    private var max: Int = Int.MIN_VALUE
    private var avg: Int = 0
    private val queue = ConcurrentLinkedQueue<Int>()
    private var acc = 0

    /**
     * Synchronized so that concurrent handle calls on the same metric update queue, acc, min and
     * max together.
     */
    @Synchronized
    fun handle(value: Double): MetricStats {
      // Rounds half-even to Int, so 2.5 becomes 2 and 3.5 becomes 4.
      val ivalue = value.round(RoundingMode.HALF_EVEN)
      if (queue.add(ivalue)) {
        acc += ivalue
        if (ivalue < min) {
          min = ivalue
        }
        if (ivalue > max) {
          max = ivalue
        }
        // The window holds at most 200 values, so the 201st add evicts the oldest one.
        if (maxCount < queue.size) {
          val valueToRemove = queue.remove()
          acc -= valueToRemove
          // If the evicted value equals the new one, min and max still hold. Otherwise a full scan
          // of the queue finds the new extreme.
          if (valueToRemove != ivalue) {
            if (valueToRemove == min) {
              min = queue.min()
            }
            if (valueToRemove == max) {
              max = queue.max()
            }
          }
        }
        // Integer division truncates, so the values 1 and 2 give acc 3 and avg 1.
        avg = acc / queue.size
      }
      return MetricStats(name, min, avg, max)
    }
  }
}
