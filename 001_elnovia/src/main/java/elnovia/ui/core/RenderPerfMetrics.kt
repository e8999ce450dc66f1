package elnovia.ui.core

/**
 * Times of the frames: how long each composition took, and when each window was painted, from which the
 * frames per second of each window over the last second come.
 */
class RenderPerfMetrics(private val windowNanos: Long = 1_000_000_000L) {
  private var reconcileStart = 0L
  private val paintStarts = HashMap<Long, Long>()
  private val paintEnds = HashMap<Long, ArrayDeque<Long>>()

  /** How long the last composition took, in nanoseconds. */
  @Volatile
  var lastReconcileNanos: Long = 0L
    private set

  @Synchronized
  fun startReconcile() {
    reconcileStart = System.nanoTime()
  }

  @Synchronized
  fun endReconcile() {
    lastReconcileNanos = System.nanoTime() - reconcileStart
  }

  @Synchronized
  fun startPainting(windowId: Long) {
    paintStarts[windowId] = System.nanoTime()
  }

  @Synchronized
  fun endPainting(windowId: Long) {
    val now = System.nanoTime()
    val ends = paintEnds.getOrPut(windowId) { ArrayDeque() }
    ends.addLast(now)
    while (ends.isNotEmpty() && now - ends.first() > windowNanos) ends.removeFirst()
  }

  /** The frames painted per second of each window that was painted, over the last second. */
  @Synchronized
  fun averageFpsPerWindow(): Map<Long, Double> {
    val now = System.nanoTime()
    return paintEnds.mapValues { (_, ends) ->
      ends.count { now - it <= windowNanos } * 1_000_000_000.0 / windowNanos
    }
  }
}
