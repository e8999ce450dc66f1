/*
 * Assigns the given corner to a CorneredBackground's leftTop; counterpart of the leftTop reader
 * object.
 */
package elnovia.ui.components.editor

internal object RoundedBackgroundResolveUnsureCornersCornersClosure2 : ((CorneredBackground, BackgroundCorner) -> Unit) {
  override fun invoke(background: CorneredBackground, value: BackgroundCorner) {
    background.leftTop = value
  }
}
