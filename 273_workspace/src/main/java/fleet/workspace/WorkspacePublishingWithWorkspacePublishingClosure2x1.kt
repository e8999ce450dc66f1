/*
 * Runs a caller-supplied body while a background coroutine watches every
 * WorkspacePublishingDataEntity. The coroutine passes each entity through a closure that holds the
 * HTTP client. It then hands the mapped results to a second closure, together with the ship
 * descriptor, the dispatcher and a shared handle slot.
 */
package fleet.workspace

import fleet.common.WorkspacePublishingDataEntity
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.net.HttpClientApi
import fleet.rpc.server.ServerRequestDispatcher
import fleet.util.async.Handle
import fleet.util.async.HandleScope
import fleet.util.async.use
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WorkspacePublishingWithWorkspacePublishingClosure2x1<T>(
  private val httpClientApi: HttpClientApi,
  private val shipBundleDescriptor: ShipDescriptor,
  private val requestDispatcher: ServerRequestDispatcher,
  private val body: suspend CoroutineScope.() -> T,
) : suspend (HandleScope) -> T {
  override suspend fun invoke(handle: HandleScope): T {
    // Starts as null and goes only to the collector closure, so successive query results share
    // this one slot.
    val currentHandle = AtomicReference<Handle<Unit>?>()
    // Launched before body runs, so the watch is already active when body starts.
    val job = handle.launch {
      val query = each(WorkspacePublishingDataEntity).map(
        WorkspacePublishingWithWorkspacePublishingClosure2x1x1x1(httpClientApi)
      )

      query.collectLatest(
        WorkspacePublishingWithWorkspacePublishingClosure2x1x1x2(currentHandle, handle, shipBundleDescriptor, requestDispatcher)
      )
    }

    // The body's result becomes the result of invoke, and the launched job is bound to this block
    // through use.
    return job.use {
      body()
    }
  }
}
