/*
 * Draws the hint row of a chooser popup: arrow-key hints chosen from where the shared index sits
 * in the entity's data, then an Apply hint for Return. It uses the same bounds as the
 * index-stepping actions: index >= 1 and index < size - 1.
 */
package fleet.frontend.code.extract

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.Location
import fleet.compose.theme.components.UiText

import elnovia.ui.components.shortcutLabel
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys

internal class ChooserPopupsViewChooserPopupClosure1x4(
  private val index: MutableState<Int>,
  private val chooserEntity: ChooserPopupEntity<*>,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      val canIncrease = index.value < chooserEntity.data.size - 1
      val canDecrease = index.value >= 1
      // Both directions are open only inside the list, e.g. index 1 of 3 items, so a generic label
      // is shown with both arrows.
      if (canIncrease && canDecrease) {
        val itemToRender = chooserEntity.data[index.value]
        UiText(if (itemToRender is Location) "Change expression" else "Adjust selection range")
        Spacer(Modifier.width(4.dp))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.Up, ModifiersState.NONE))))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.Down, ModifiersState.NONE))))
      }
      else if (canIncrease) {
        // At index 0 the label names the next item, index + 1: a Location gets a fixed text, and
        // any other item shows its toString.
        val itemToRender = chooserEntity.data[index.value + 1]
        UiText(if (itemToRender is Location) "Shrink expression" else itemToRender.toString())
        Spacer(Modifier.width(4.dp))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.Down, ModifiersState.NONE))))
      }
      else if (canDecrease) {
        // At the last index the label comes from the previous entry instead.
        val itemToRender = chooserEntity.data[index.value - 1]
        UiText(if (itemToRender is Location) "Expand expression" else itemToRender.toString())
        Spacer(Modifier.width(4.dp))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.Up, ModifiersState.NONE))))
      }

      // The Apply hint always appears, so a one-item list shows only it.
      Spacer(Modifier.width(8.dp))
      UiText("Apply")
      Spacer(Modifier.width(4.dp))
      shortcutLabel(Chord(listOf(Input.Keystroke(Keys.Return, ModifiersState.NONE))))
    }
  }
}
