/*
 * Declares an off-by-default Vim emulation setting kept only in the local location, and a
 * composable that shows it as a checkbox with a dimmed note ending in a link.
 */
package fleet.plugins.vim.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.LinkAnnotation

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.plugins.misc.frontend.settings.checkboxWithDetails
import fleet.util.enumSetOf

import elnovia.ElnoviaContext

val vimEmulationEnabled = SettingsKey(
  key = "vimEmulationEnabled",
  defaultValue = false,
  locations = enumSetOf(SettingsLocation.LOCAL)
)

@Composable
fun ElnoviaContext.vimEmulationEnabledView(lazyDocument: LazySettingsDocument, textMatcher: TextMatching.Matcher) {
  // The checkbox is given the same settings key, document and text matcher, and the trailing
  // lambda supplies its detail content.
  checkboxWithDetails(
    vimEmulationEnabled,
    lazyDocument,
    textMatcher,
  ) {
    UiText(
      buildThemedAnnotatedString {
        // The no-break space keeps "with" on the same line as the link text.
        text("Experimental version with\u00a0", color = theme[ThemeKeys.textDimmed])
        link("limited features", linkAnnotation = LinkAnnotation.Url("https://links.example/vim-features"))
      },
      style = TextStyleKeys.default
    )
  }
}
