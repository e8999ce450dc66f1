package elnovia.ui.core

/**
 * Times of the frames: how long each composition took, and when each window was painted, from which the
 * frames per second of each window over the last second come.
 */
class RenderPerfMetrics(private val windowNanos: Long = 1_000_000_000L, private val maxFrameBars: Int = 180) {
  private var reconcileStart = 0L
  private val paintStarts = HashMap<Long, Long>()
  private val paintEnds = HashMap<Long, ArrayDeque<Long>>()
  private val bars = ArrayDeque<FrameBar>()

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
    val now = System.nanoTime()
    lastReconcileNanos = now - reconcileStart
    bars.addLast(FrameBar(reconcileStart, now))
    while (bars.size > maxFrameBars) bars.removeFirst()
  }

  /** Counts the window from its creation: zero frames per second until its first paint. */
  @Synchronized
  fun addWindow(windowId: Long) {
    paintEnds.getOrPut(windowId) { ArrayDeque() }
  }

  @Synchronized
  fun startPainting(windowId: Long) {
    paintStarts[windowId] = System.nanoTime()
  }

  @Synchronized
  fun endPainting(windowId: Long) {
    val now = System.nanoTime()
    val start = paintStarts[windowId]
    if (start != null && bars.isNotEmpty()) {
      val last = bars.removeLast()
      bars.addLast(last.copy(paintings = last.paintings + listOf(start..now)))
    }
    val ends = paintEnds.getOrPut(windowId) { ArrayDeque() }
    ends.addLast(now)
    while (ends.isNotEmpty() && now - ends.first() > windowNanos) ends.removeFirst()
  }

  /** The last frames, oldest first. */
  @Synchronized
  fun frameBars(): List<FrameBar> = bars.toList()

  /** The frames painted per second of each window that was painted, over the last second. */
  @Synchronized
  fun averageFpsPerWindow(): Map<Long, Double> {
    val now = System.nanoTime()
    return paintEnds.mapValues { (_, ends) ->
      ends.count { now - it <= windowNanos } * 1_000_000_000.0 / windowNanos
    }
  }
}
