/*
 * Adapts a status callback by tagging each status as a completion items suggestions event and
 * passing it to the sink.
 */
package fleet.frontend.code.snippets

internal class SideEffectsPerformSideEffectsHandlingClosure4x2x1(private val heartbeatMonitorSink: suspend (StatusUpdateEvent) -> Unit)
  : suspend (SideEffectStatus) -> Unit {

  override suspend fun invoke(status: SideEffectStatus) {
    heartbeatMonitorSink(StatusUpdateEvent(status, SideEffectType.CompletionItemsSuggestions))
  }

}
