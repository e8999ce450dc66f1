/*
 * Renders the keymap setting row by handing the frontend keymap settings key, the lazily loaded
 * settings document and the search matcher to the renderer's shared drop-down helper, together
 * with a map built from the keymap list.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.text.TextMatching
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.keymap.allKeymapsWithPresentableNames
import fleet.frontend.settings.LazySettingsDocument
import elnovia.ElnoviaContext
import elnovia.StateCell

// Keymap setting: a drop-down over all keymaps, shown by their presentable names.
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x2 : (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  override fun invoke(renderer: ElnoviaContext, lazyDocument: LazySettingsDocument, matcher: TextMatching.Matcher, cell: StateCell<Any?>) {
    // The keymap list is read again on every call, so the choices offered are those known at
    // render time.
    renderer.dropDownListWithCustomMapping(
      key = FleetFrontendSettingsKeys.keymap,
      lazyDocument = lazyDocument,
      matcher = matcher,
      mapping = allKeymapsWithPresentableNames().toMap()
    )
  }
}
