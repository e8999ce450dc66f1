/*
 * Suspending callback that takes a coroutine scope and a stack-trace entity, and on each call
 * hands durable a nested closure built from that entity and the fixed stacktrace name.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class TerminalMarkupCommonTerminalMarkupProducersClosure3x1(private val stacktraceName: String) :
  suspend (CoroutineScope, WithStackTraceEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, withStackTrace: WithStackTraceEntity) {
    durable(TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1(withStackTrace, stacktraceName))
  }
}
