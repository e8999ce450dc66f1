/*
 * Holds a target node with a timestamp; the opener sends timestamp 0.
 */
package fleet.reporting.fahrplan.ui

data class NavigationCommand(
  val timestamp: Long,
  val nodeId: Fahrplan.NodeId
)
