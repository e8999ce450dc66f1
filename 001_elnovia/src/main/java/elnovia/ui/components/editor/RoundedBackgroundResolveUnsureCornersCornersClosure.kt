/*
 * Reads the leftTop corner of a CorneredBackground, as a function object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure : ((CorneredBackground) -> BackgroundCorner) {
  override fun invoke(background: CorneredBackground) = background.leftTop
}
