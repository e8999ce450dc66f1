package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * The enabled inner input of the row pair: an icon, a 4dp gap, then an input taking the rest of the
 * row's width.
 */
internal object TextInputTextInputExamplesClosure1x4x1x1x1 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    val context = row as? ElnoviaContext ?: ElnoviaContext.Root
    with(context) {
      Icon(key = ThemeKeys.chevronRightIcon)

      Spacer(modifier = Modifier.width(4.dp))

      val model = textInputModel(state { createTextInputData() })
      textInput(
        model = model,
        modifier = with(row) { Modifier.weight(1f) },
        placeholder = "Inner input",
        style = innerTextInputStyle()
      )
    }
  }
}
