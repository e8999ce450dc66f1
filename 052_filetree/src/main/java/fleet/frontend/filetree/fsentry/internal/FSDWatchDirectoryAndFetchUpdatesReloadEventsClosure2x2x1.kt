/*
 * Sends Reload trigger events driven by a reactive query on a directory. Each query result is
 * compared with the previous one, held in the atomic reference passed in, and a reload is sent
 * only when a present fetch result turns null.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileInfo
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.channels.ProducerScope

internal class FSDWatchDirectoryAndFetchUpdatesReloadEventsClosure2x2x1(
  private val directory: FSDirectory,
  private val fetchResult: AtomicReference<RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?>,
) : suspend (ProducerScope<FetchTriggerEvent.Reload>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<FetchTriggerEvent.Reload>) {
    val reloads = query(FSDWatchDirectoryAndFetchUpdatesReloadEventsClosure2x2x1x1(directory))

    collect(reloads) { actualFetchResult ->
      // A fetch result that was present before and is gone now triggers a reload
      if (fetchResult.get() != null && actualFetchResult == null) {
        scope.send(FetchTriggerEvent.Reload)
      }

      // Storing after the check lets the next comparison see this result; for example, results A,
      // null, null send one Reload, since the second null finds null already stored.
      fetchResult.set(actualFetchResult)
    }
  }
}
