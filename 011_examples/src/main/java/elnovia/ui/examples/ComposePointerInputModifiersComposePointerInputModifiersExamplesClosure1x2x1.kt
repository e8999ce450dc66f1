/*
 * Lets the user pick a cursor from a drop-down and shows a red 100 dp "Hover Me" text that uses
 * the chosen cursor when hovered. One remembered state is both the list's selected value and the
 * text's icon; the selection callback writes it, which recomposes this block so the text gets the
 * new icon.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList

object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x2x1 : @Composable (ColumnScope)->Unit {
  @Composable
  override operator fun invoke(columnScope: ColumnScope) {
    // The cast throws ClassCastException if the scope is not an ElnoviaContext; Crosshair is the
    // first selection.
    val pointerIconDelegate: MutableState<PointerIcon> = (columnScope as ElnoviaContext).remember {
      mutableStateOf(PointerIcon.Crosshair)
    }
    (columnScope as ElnoviaContext).dropDownList<PointerIcon>(listOf(PointerIcon.Default, PointerIcon.Crosshair, PointerIcon.Hand, PointerIcon.Text), pointerIconDelegate.value, { it.toString() }) { icon ->
      pointerIconDelegate.value = icon
    }
    UiText(columnScope as ElnoviaContext, "Hover Me", modifier = Modifier.pointerHoverIcon(pointerIconDelegate.value).background(Color.Red).size(100.dp))
  }
}
