/*
 * Coroutine body that holds one DocumentDaemonEntity and passes it to reportDaemonPerformanceSpans
 * when invoked.
 */
package fleet.frontend.code.daemon

import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntitySubscribeClosure2x3x1(
  private val documentDaemonEntity: DocumentDaemonEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    reportDaemonPerformanceSpans(documentDaemonEntity)
  }
}
