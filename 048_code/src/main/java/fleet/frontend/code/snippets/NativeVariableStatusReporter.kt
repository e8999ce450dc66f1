/*
 * Adapts a status callback by tagging each status as a native variable evaluation event before
 * passing it to the sink.
 */
package fleet.frontend.code.snippets

internal class NativeVariableStatusReporter(private val heartbeatMonitorSink: suspend (StatusUpdateEvent) -> Unit)
  : suspend (SideEffectStatus) -> Unit {

  override suspend fun invoke(status: SideEffectStatus) {
    heartbeatMonitorSink(StatusUpdateEvent(status, SideEffectType.NativeVariableEvaluations))
  }

}
