/*
 * Maps any Throwable to a ConnectionFailed query failure that carries only the throwable's
 * message, which may be null.
 */
package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugQueryFailure

internal object DapDebugBackendServiceToDebugQueryResultClosure4 : (Throwable) -> DebugQueryFailure.ConnectionFailed {
  override fun invoke(throwable: Throwable): DebugQueryFailure.ConnectionFailed {
    return DebugQueryFailure.ConnectionFailed(throwable.message)
  }
}
