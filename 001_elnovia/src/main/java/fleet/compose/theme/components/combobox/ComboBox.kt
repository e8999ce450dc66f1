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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import fleet.compose.theme.getDefaultPopupModifier
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.list.Direction
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.SearchData
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listView
import elnovia.ui.components.list.moveCursor
import elnovia.ui.components.list.selectedItems
import elnovia.ui.components.textInput

/**
 * A text input with a list under it, shown while the input has focus. What is typed goes to the list's speed search,
 * so the list shows the items that match it; with [autoselect] the first matching item becomes the list's cursor as
 * one types. Down and Up move the list's cursor; a click on an item or Enter picks it: its text becomes the input's,
 * the list closes and the item is confirmed through the list model (listModel, or model: its other name). Escape or
 * a click outside closes the list, typing opens it again. When not [isValid], the input shows the error colors.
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

@OptIn(ExperimentalComposeUiApi::class)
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
  var closed by remember { mutableStateOf(false) }
  var inputHeight by remember { mutableStateOf(0) }
  var inputWidth by remember { mutableStateOf(0) }
  val query = read(text.state).content
  // A picked item's text becomes the input's and the list closes, then the list model confirms the item. The keys go
  // to the list through the input, so its cursor row is drawn as in a focused list; the list shows the items that match
  // the typed text, and its cursor row is scrolled into view.
  val searching = list.options.copy(selectionHasFocus = true, speedSearchOptions = SpeedSearchOptions.Default(), layoutHighlightedItemEnabled = true)
  val picking = list.copy(options = searching, onConfirm = { scope, _ ->
    selectedItems(ReadScope.empty, list).firstOrNull()?.let { picked -> text.state.update { it.replace(picked.textToMatch ?: picked.key.toString()) } }
    closed = true
    ListActions(list).confirm(scope.actionContext)
    Propagate.STOP
  })
  val actions = ListActions(picking)
  LaunchedEffect(list, query) {
    list.searchData.update { SearchData(query) }
    if (autoselect && query.isNotEmpty()) {
      val match = (0 until list.size).asSequence()
        .map { list.nth(context, it) }
        .firstOrNull { item -> item.selectable && (item.textToMatch ?: item.key.toString()).contains(query, ignoreCase = true) }
      if (match != null) list.moveCursor(ActionContext(), match.key)
    }
  }
  val open = focused && !closed && list.size > 0
  // The keys that go to the list while the input keeps the focus: Down/Up move its cursor, Enter picks, Escape closes.
  val keys = Modifier.onPreviewKeyEvent { event ->
    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
    when (event.key) {
      Key.DirectionDown, Key.DirectionUp -> {
        closed = false
        actions.moveCursor(if (event.key == Key.DirectionDown) Direction.Forward else Direction.Backward)
        true
      }
      Key.Enter -> open && actions.confirm(ActionContext()) == Propagate.STOP
      Key.Escape -> open.also { closed = true }
      else -> false.also { closed = false }
    }
  }
  Column(modifier) {
    textInput(
      text,
      Modifier.fillMaxWidth().onSizeChanged { inputHeight = it.height; inputWidth = it.width }
        .onFocusChanged { if (it.isFocused != focused) closed = false; focused = it.isFocused }
        .onPointerEvent(PointerEventType.Press) { closed = false }.then(keys),
      style,
    )
    if (open) {
      // The list opens right under the input, as wide as it, and leaves the focus in it, so typing goes on.
      Popup(offset = IntOffset(0, inputHeight), onDismissRequest = { closed = true }, properties = PopupProperties(focusable = false)) {
        Box(Modifier.width(with(LocalDensity.current) { inputWidth.toDp() }).then(getDefaultPopupModifier()).heightIn(max = 240.dp)) {
          listView(picking, Modifier.fillMaxWidth(), focusable = false)
        }
      }
    }
  }
}
