package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import elnovia.ElnoviaContext

/**
 * Renders a column of three tri-state checkboxes, starting in each state; a click toggles the
 * clicked one.
 */
internal object CheckboxCheckboxExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val checked = remember { mutableStateOf(CheckboxState.Checked) }
    val partial = remember { mutableStateOf(CheckboxState.Partial) }
    val unchecked = remember { mutableStateOf(CheckboxState.Unchecked) }
    context.Column {
      val modifier = Modifier.padding(vertical = 4.dp)
      TriStateCheckbox(
        state = checked.value,
        onChange = CheckboxCheckboxExamplesClosure1x1x1x1(checked),
        modifier = modifier, text = "checked"
      )
      TriStateCheckbox(
        state = partial.value,
        onChange = CheckboxCheckboxExamplesClosure1x1x1x2(partial),
        modifier = modifier, text = "partial"
      )
      TriStateCheckbox(
        state = unchecked.value,
        onChange = CheckboxCheckboxExamplesClosure1x1x1x3(unchecked),
        modifier = modifier, text = "unchecked"
      )
    }
  }
}
