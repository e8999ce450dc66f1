package fleet.plugins.keymap.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.events.Chord

/**
 * The header of the keymap list: the search field, drawn in the error style while the search
 * finds nothing, and the settings button beside it.
 */
internal class KeymapTabEntityKeymapViewClosure3x2(
  private val hasResults: StateCell<Boolean>,
  private val textInputState: StateCell<TextInputData>,
  private val searchTypeState: StateCell<SearchType>,
  private val focusNextChords: List<Chord>?,
  private val keymapChanger: JsonKeymapChanger,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext) {
    with(cx) {
      Row(modifier = Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        val textInputStyle = if (read(hasResults)) defaultTextInputStyle() else errorTextInputStyle()
        KeymapSearchField(textInputState, textInputStyle, searchTypeState, focusNextChords, Modifier.weight(1f))
        KeymapSettingsButton(keymapChanger, Modifier.padding(start = 4.dp))
      }
    }
  }
}
