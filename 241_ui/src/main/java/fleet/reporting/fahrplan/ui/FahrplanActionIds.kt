/*
 * Maps each zoom and horizontal-move action to its string identifier.
 */
package fleet.reporting.fahrplan.ui

internal enum class FahrplanActionIds(val id: String) {
  ZoomIn("fahrplan/zoom-in"),
  ZoomOut("fahrplan/zoom-out"),
  MoveLeft("fahrplan/move-left"),
  MoveRight("fahrplan/move-right")
}
