/*
 * Reads the rightTop corner of a CorneredBackground, as a function object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure5 : ((CorneredBackground) -> BackgroundCorner) {
  override fun invoke(background: CorneredBackground) = background.rightTop
}
