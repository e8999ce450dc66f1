/*
 * Turns any throwable raised while collecting attachable processes into a query failure that
 * carries only its message.
 */
package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugQueryFailure

internal object DapDebugBackendServiceCollectProcessesToAttachClosure3 : (Throwable) -> DebugQueryFailure.Failure {
  override fun invoke(e: Throwable): DebugQueryFailure.Failure {
    return DebugQueryFailure.Failure(e.message)
  }
}
