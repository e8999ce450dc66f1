/*
 * Renders the zoom level setting by passing the frontend zoom level key, the lazy settings
 * document, the search matcher and a caller-supplied map from zoom value to label to the shared
 * drop-down helper.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import elnovia.ElnoviaContext
import elnovia.StateCell

// Zoom level setting: a drop-down over the given zoom values and their labels.
internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x4x1x2(val mapping: Map<Float, String>) : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext, lazyDocument: LazySettingsDocument, textMatcher: TextMatching.Matcher, cell: StateCell<Any?>) {
    // The map is fixed when the closure is built, so every call on the same instance offers the
    // same values.
    renderer.dropDownListWithCustomMapping(settingsKey = FleetFrontendSettingsKeys.zoomLevel,
                                           lazyDocument = lazyDocument,
                                           matcher = textMatcher,
                                           mapping = mapping)
  }
}
