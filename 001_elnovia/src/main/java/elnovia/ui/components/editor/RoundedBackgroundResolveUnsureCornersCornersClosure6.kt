/*
 * Assigns the given corner to a CorneredBackground's rightTop; counterpart of the rightTop reader
 * object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure6 : ((CorneredBackground, BackgroundCorner) -> Unit) {
  override fun invoke(background: CorneredBackground, value: BackgroundCorner) {
    background.rightTop = value
  }
}
