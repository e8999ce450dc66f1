/*
 * Two-state marker telling whether an exception has been reported yet.
 */
package fleet.frontend.notifications.exceptions

sealed class ReportState {
  data object NotReported: ReportState()
  data object Reported: ReportState()
}
