/*
 * Carries horizontal scroll start, viewport width and approximate character width for
 * virtualization.
 */
package elnovia.ui.components.editor

data class HorizontalVirtualizationMetrics(
  val startX: Float,
  val viewportWidth: Int,
  val approximatedCharWidth: Float,
) {
  companion object {
    const val ChunkSize = 500
  }
}
