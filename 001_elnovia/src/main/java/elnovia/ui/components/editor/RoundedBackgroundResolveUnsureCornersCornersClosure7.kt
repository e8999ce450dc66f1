/*
 * Reads the rightBottom corner of a CorneredBackground, exposed as a function object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure7 : ((CorneredBackground) -> BackgroundCorner) {
  override fun invoke(background: CorneredBackground) = background.rightBottom
}
