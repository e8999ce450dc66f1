/*
 * Assigns the given corner to a CorneredBackground's leftBottom; counterpart of the leftBottom
 * reader object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure4 : ((CorneredBackground, BackgroundCorner) -> Unit) {
  override fun invoke(background: CorneredBackground, value: BackgroundCorner) {
    background.leftBottom = value
  }
}
