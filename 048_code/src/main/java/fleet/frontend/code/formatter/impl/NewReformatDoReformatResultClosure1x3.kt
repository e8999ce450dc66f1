/*
 * Flow catch handler that swallows IllegalArgumentException without emitting anything and rethrows
 * every other throwable.
 */
package fleet.frontend.code.formatter.impl

import kotlinx.coroutines.flow.FlowCollector

internal class NewReformatDoReformatResultClosure1x3 : suspend (FlowCollector<Boolean>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
    if (e !is IllegalArgumentException) {
      throw e
    }
  }
}
