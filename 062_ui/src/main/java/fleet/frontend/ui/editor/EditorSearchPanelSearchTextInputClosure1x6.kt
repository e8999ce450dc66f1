/*
 * Draws the trailing content of the search text input: a row with a spinner while a search is
 * running, followed by a dimmed label. The label comes from memo over a function of the session
 * and the editor State. The isSearching and editor State holders are read inside this invocation,
 * not when the object is built.
 */
package fleet.frontend.ui.editor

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
  private val isSearching: State<Boolean>
) : (ElnoviaContext) -> Unit {
  override operator fun invoke(searchInput: ElnoviaContext) {
    searchInput.Row(
        arrangement = SearchPanelArrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
      // The spinner is added only while isSearching is true; otherwise the row holds just the
      // label.
      if (isSearching.value) {
        Spinner()
      }

      val label = memo(EditorSearchPanelSearchTextInputClosure1x6x1x1(session, editor))
      // The OpenType tnum feature gives tabular digits, so every numeral in the label takes the
      // same width.
      UiText(text = label, color = theme[ThemeKeys.textDimmed], fontFeatures = fontFeaturesOf(FontFeatureTag.tnum))
    }
  }
}
