/*
 * Assigns the given corner to a CorneredBackground's rightBottom; counterpart of the rightBottom
 * reader object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure8 : ((CorneredBackground, BackgroundCorner) -> Unit) {
  override fun invoke(background: CorneredBackground, value: BackgroundCorner) {
    background.rightBottom = value
  }
}
