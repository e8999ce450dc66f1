package elnovia.ui.examples

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInput

/*
 * The parameter rows of the text example: each is a label of [labelWidth] beside a control, keeps the value it shows,
 * and returns it, so the example reads the values in the order of the rows.
 */

/** A row with a text field starting at [initialValue] as text ("" for null); returns the text typed so far. */
@Composable
internal fun ColumnScope.ParameterInput(labelWidth: Dp, name: String, initialValue: Any?): String {
  val context = this as? ElnoviaContext ?: ElnoviaContext.Root
  val text: MutableState<String> = remember(name) { mutableStateOf(initialValue?.toString() ?: "") }
  Row(verticalAlignment = Alignment.CenterVertically) {
    context.UiText(name, modifier = Modifier.width(labelWidth))
    context.textInput(text.value, Modifier.width(320.dp)) { _, newText -> text.value = newText }
  }
  return text.value
}

/** A row with a drop-down of [items] shown as [presentation], [initialValue] chosen first; returns the chosen one. */
@Composable
internal fun <T : Any> ColumnScope.ParameterDropDown(
  labelWidth: Dp,
  name: String,
  items: List<T>,
  initialValue: T,
  presentation: (T) -> String,
): T {
  val context = this as? ElnoviaContext ?: ElnoviaContext.Root
  val selected: MutableState<T> = remember(name) { mutableStateOf(initialValue) }
  Row(verticalAlignment = Alignment.CenterVertically) {
    context.UiText(name, modifier = Modifier.width(labelWidth))
    context.dropDownList(items, selected.value, presentation, onSelect = TextTextExamplesParameterDropDownClosure1x2x1x1(selected))
  }
  return selected.value
}

/** A row with a checkbox, checked first as [initialValue]; returns whether it is checked. */
@Composable
internal fun ColumnScope.ParameterCheckbox(labelWidth: Dp, name: String, initialValue: Boolean): Boolean {
  val context = this as? ElnoviaContext ?: ElnoviaContext.Root
  val checked: MutableState<Boolean> = remember(name) { mutableStateOf(initialValue) }
  Row(verticalAlignment = Alignment.CenterVertically) {
    context.UiText(name, modifier = Modifier.width(labelWidth))
    Checkbox(context, checked.value, TextTextExamplesParameterCheckboxClosure1x2x1x1(checked))
  }
  return checked.value
}
