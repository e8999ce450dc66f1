/*
 * Reads the leftBottom corner of a CorneredBackground, exposed as a function object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure3 : ((CorneredBackground) -> BackgroundCorner) {
  override fun invoke(background: CorneredBackground) = background.leftBottom
}
