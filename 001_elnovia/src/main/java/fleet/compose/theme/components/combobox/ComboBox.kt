package fleet.compose.theme.components.combobox

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import fleet.compose.theme.getDefaultPopupModifier
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.SearchData
import elnovia.ui.components.list.listView
import elnovia.ui.components.textInput

/**
 * A text input with a list under it, shown while the input has focus. What is typed goes to the list's speed search,
 * so the list shows the items that match it; with [autoselect] the first matching item becomes the list's cursor as
 * one types. Choosing an item confirms it through the list model (listModel, or model: its other name). When not
 * [isValid], the input shows the error colors.
 */
@Composable
fun <T> ElnoviaContext.ComboBox(
  text: TextInputModel,
  listModel: ListModel<T>? = null,
  modifier: Modifier = Modifier,
  autoselect: Boolean = false,
  isValid: Boolean = true,
  model: ListModel<T>? = null,
) {
  val list = listModel ?: model ?: error("ComboBox needs a list model")
  comboBox(text, list, modifier, autoselect, if (isValid) defaultTextInputStyle() else errorTextInputStyle())
}

/** [ComboBox] with the large text input. */
@Composable
fun <T> ElnoviaContext.LargeComboBox(
  text: TextInputModel,
  listModel: ListModel<T>? = null,
  modifier: Modifier = Modifier,
  autoselect: Boolean = false,
  isValid: Boolean = true,
  model: ListModel<T>? = null,
) {
  val list = listModel ?: model ?: error("LargeComboBox needs a list model")
  comboBox(text, list, modifier, autoselect, if (isValid) largeTextInputStyle() else largeErrorTextInputStyle())
}

@Composable
private fun <T> ElnoviaContext.comboBox(
  text: TextInputModel,
  list: ListModel<T>,
  modifier: Modifier,
  autoselect: Boolean,
  style: TextInputStyle,
) {
  val context = this
  var focused by remember { mutableStateOf(false) }
  var inputHeight by remember { mutableStateOf(0) }
  var inputWidth by remember { mutableStateOf(0) }
  val query = read(text.state).content
  LaunchedEffect(list, query) {
    list.searchData.update { SearchData(query) }
    if (autoselect && query.isNotEmpty()) {
      val match = (0 until list.size).asSequence()
        .map { list.nth(context, it) }
        .firstOrNull { item -> item.selectable && (item.textToMatch ?: item.key.toString()).contains(query, ignoreCase = true) }
      if (match != null) list.state.update { it.copy(cursorKey = match.key) }
    }
  }
  Column(modifier) {
    textInput(
      text,
      Modifier.fillMaxWidth().onSizeChanged { inputHeight = it.height; inputWidth = it.width }.onFocusChanged { focused = it.isFocused },
      style,
    )
    if (focused && list.size > 0) {
      // The list opens right under the input, as wide as it, and leaves the focus in it, so typing goes on.
      Popup(offset = IntOffset(0, inputHeight), onDismissRequest = { focused = false }, focusable = false) {
        Box(Modifier.width(with(LocalDensity.current) { inputWidth.toDp() }).then(getDefaultPopupModifier()).heightIn(max = 240.dp)) {
          listView(list, Modifier.fillMaxWidth(), focusable = false)
        }
      }
    }
  }
}
