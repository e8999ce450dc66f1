/*
 * Logs each heartbeat status snapshot at trace level. The check skips building the message when
 * tracing is off.
 */
package fleet.frontend.code.snippets

internal class SideEffectsLaunchShutdownMonitoringHeartbeatStateFlowClosure2x1 : suspend (StatusAccumulator) -> Unit {
  override suspend fun invoke(it: StatusAccumulator) {
    if (snippetLogger.isTraceEnabled()) {
      snippetLogger.trace("snippet heartbeat state is $it")
    }
  }
}
