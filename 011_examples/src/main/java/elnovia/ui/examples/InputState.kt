package elnovia.ui.examples

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * An input cell in a column holding a number, starting at [initial]; the returned state follows
 * what is typed, and text that is no number keeps the last value.
 */
@Composable
internal fun ColumnScope.inputState(cellWidth: Dp, cellHeight: Dp, initial: Int): State<Int> {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  val value = remember { mutableStateOf(initial) }
  Row(
    modifier = Modifier
      .size(cellWidth, cellHeight)
      .padding(8.dp, 8.dp)
      .border(Thickness.regular, context.theme[ThemeKeys.textPrimary], RoundedCornerShape(8.dp)),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    val model = context.textInputModel(value.value.toString()) { text ->
      value.value = text.toIntOrNull() ?: value.value
    }
    context.textInput(model, Modifier.weight(1f))
  }
  return value
}
