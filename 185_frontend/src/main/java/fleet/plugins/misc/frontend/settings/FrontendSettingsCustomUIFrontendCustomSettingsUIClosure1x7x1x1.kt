/*
 * Renders the checkbox for SharedEditorSettingsKeys.autoDetectIndentation, with dimmed details
 * text noting that it overrides the tab size and indentation style settings.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Takes the four arguments of a custom settings renderer; the state cell is not used.
 */
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x7x1x1 : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext, lazyDocument: LazySettingsDocument, matcher: TextMatching.Matcher, cell: StateCell<Any?>) {
    // Brings the Elnovia context into scope so that checkboxWithDetails is called within it.
    with(elnoviaContext) {
      checkboxWithDetails(
        settingsKey = SharedEditorSettingsKeys.autoDetectIndentation,
        lazyDocument = lazyDocument,
        matcher = matcher,
        details = {
          UiText(
            text = "Overrides tab size and indentation style settings",
            color = theme[ThemeKeys.textDimmed],
          )
        }
      )
    }
  }
}
