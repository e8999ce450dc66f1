/*
 * The dialog passes this outcome to onResult: either the chosen destination list or a cancel with
 * no data.
 */
package fleet.plugins.runDestination.frontend

import fleet.plugins.runDestination.protocol.RunDestination

sealed interface RunOnMultipleDestinationsDialogResult {
  data class Selected(val destinations: List<RunDestination>) : RunOnMultipleDestinationsDialogResult
  data object Cancel : RunOnMultipleDestinationsDialogResult
}
