/*
 * Composable content placed in the search input: a vertically centred row that shows a spinner
 * while a search is running, followed by a dimmed occurrence counter. Both parts read Compose
 * State values, so they follow changes to the searching flag and to the editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.fontFeaturesOf
import fleet.compose.theme.theme
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.ElnoviaContext
import elnovia.memo

internal class EditorSearchPanelSearchTextInputClosure1x6(
  private val session: TextSearchSessionEntity,
  private val editor: State<TextSearchEditor>,
  private val isSearching: State<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(searchInput: ElnoviaContext) {
    searchInput.Row(horizontalArrangement = SearchPanelArrangement, verticalAlignment = Alignment.CenterVertically) {
      // The spinner is composed only while isSearching is true and drops out of the row as soon as
      // it turns false.
      if (isSearching.value) {
        Spinner()
      }
      // Current occurrence counter, drawn with tabular figures so its width stays stable
      searchInput.UiText(memo {
        // The counter text comes from the session together with the editor value read at this
        // point.
        currentOccurrenceText(session, editor.value)
      }, theme[ThemeKeys.textDimmed], fontFeatures = fontFeaturesOf(FontFeatureTag.tnum))
    }
  }
}
