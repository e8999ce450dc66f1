package fleet.plugins.runDestination.frontend

import fleet.plugins.runDestination.protocol.RunDestination

/**
 * An entry of the destination chooser: one destination, or several chosen together.
 */
internal sealed interface RunDestinationListItem {
  data class Single(val destination: RunDestination) : RunDestinationListItem
  data class Multiple(val destinations: List<RunDestination>) : RunDestinationListItem
}
