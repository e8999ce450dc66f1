/*
 * Draws one checkbox per available destination inside a column and keeps every box's ticked state
 * in a shared persistent map held in mutable state, so reassigning it triggers recomposition.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.plugins.runDestination.protocol.RunDestination

import kotlinx.collections.immutable.PersistentMap

internal class RunOnMultipleDestinationsDialogRunOnMultipleDestinationsDialogClosure2x1(
  private val availableDestinations: Set<RunDestination>?,
  private val destinationChecked: MutableState<PersistentMap<RunDestination, Boolean>>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope)
  {
    // A null destination set draws no checkboxes.
    availableDestinations?.forEach { destination ->
      val checkboxStateValue = destinationChecked.value[destination] ?: false
      scope.Checkbox(checkboxStateValue,{ isChecked ->
        destinationChecked.value = destinationChecked.value.put(destination, isChecked)
      }) { UiText(destination.name) }
    }
  }
}
