/*
 * Wraps contractIndexer as a suspend function of CoroutineScope; the passed scope is ignored.
 */
package fleet.supervisor.impl.ship

import fleet.common.topology.contractIndexer
import kotlinx.coroutines.CoroutineScope

internal class RemoteFsdRemoteFsdWorkerContractIndexerClosure2x2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    contractIndexer()
  }
}
