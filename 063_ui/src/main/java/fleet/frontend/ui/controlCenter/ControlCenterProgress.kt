/*
 * The three progress stages a control-center status provider can report.
 */
package fleet.frontend.ui.controlCenter

enum class ControlCenterProgress {
  Finished,
  InProgress,
  Off
}
