/*
 * Returns dapDebuggerIds unchanged, and logs the list when trace logging is enabled.
 */
package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebuggerId

internal object DapDebugBackendServiceGetSupportedDebuggersClosure2 : () -> List<DebuggerId> {
  override fun invoke(): List<DebuggerId> {
    val result = dapDebuggerIds

    val log = DapDebugBackendService.log
    // The guard skips building the message otherwise.
    if (log.isTraceEnabled) {
      log.trace("new getSupportedDebuggers: $result")
    }

    return result
  }
}
