package fleet.plugins.runDestination.frontend

import fleet.plugins.runDestination.protocol.RunDestination

/**
 * Models a destination choice: either nothing chosen, or a list of chosen destinations.
 */
internal sealed interface SelectedRunDestination {
  data object NotSelected : SelectedRunDestination
  data class Selected(val destinations: List<RunDestination>) : SelectedRunDestination
}
