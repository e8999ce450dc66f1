package elnovia.ui.core

/**
 * One frame of the render loop, in [System.nanoTime] units: when its composition (reconcile) started and ended, and the
 * spans in which its windows were painted.
 */
data class FrameBar(
  val startReconcile: Long,
  val endReconcile: Long,
  val paintings: List<LongRange> = emptyList(),
)
