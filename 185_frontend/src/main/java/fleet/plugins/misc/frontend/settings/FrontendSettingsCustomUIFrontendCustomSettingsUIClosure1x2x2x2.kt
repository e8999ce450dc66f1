/*
 * Renders the keymap setting as a drop-down bound to the keymap settings key. The choices and
 * their labels are built from all keymaps and their presentable names.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.keymap.allKeymapsWithPresentableNames
import fleet.frontend.settings.LazySettingsDocument
import elnovia.ElnoviaContext
import elnovia.StateCell

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x2: @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(renderContext: ElnoviaContext, document: LazySettingsDocument, textMatching: TextMatching.Matcher, cell: StateCell<Any?>) {
    // The map is rebuilt on every composition, so the labels follow the current list of keymaps.
    val names = allKeymapsWithPresentableNames().toMap()
    renderContext.dropDownListWithCustomMapping(FleetFrontendSettingsKeys.keymap, document, textMatching, names)
  }
}
