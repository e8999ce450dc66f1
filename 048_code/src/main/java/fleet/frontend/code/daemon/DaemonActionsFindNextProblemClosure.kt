/*
 * A severity filter that accepts every severity, so no problem is excluded.
 */
package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

internal object DaemonActionsFindNextProblemClosure : (DaemonApi.Severity) -> Boolean {
  override fun invoke(severity: DaemonApi.Severity): Boolean {
    return true
  }
}
