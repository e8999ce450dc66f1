/*
 * Names the four commands a licensing flow can issue.
 */
package fleet.supervisor.impl.dockui.licensing

internal enum class LicenseCommand {
  CHOOSE_REGION,
  ACCEPT_LICENSE_AGREEMENT,
  ABORT_FLOW,
  COMPLETE_FLOW,
}
