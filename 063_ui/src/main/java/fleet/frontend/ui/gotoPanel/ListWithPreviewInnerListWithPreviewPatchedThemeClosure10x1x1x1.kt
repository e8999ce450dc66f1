/*
 * Builds a patched copy of the current theme where the sticky-lines editor background key takes
 * the popup editor background value.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Theme

// Sticky lines in the preview use the popup editor background.
internal object ListWithPreviewInnerListWithPreviewPatchedThemeClosure10x1x1x1 : Function1<ElnoviaContext, Theme> {
  /**
   * The context must be a ReadScope, or the cast throws ClassCastException.
   */
  override operator fun invoke(memo: ElnoviaContext): Theme = (memo as ReadScope).theme.patch(ThemeKeys.stickyLinesEditorBackground to (memo as ReadScope).theme.get(ThemeKeys.popupEditorBackground))
}
