package fleet.compose.theme.layout

import elnovia.ClosureContext

/** Marks a drag of the End handle as ended, so recorded bounds stay fixed while it lasts. */
internal class ResizableResizableClosure2x3x1x1x2(
  private val originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
) : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
    originalBounds.isDragging = false
  }
}
