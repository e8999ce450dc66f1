/*
 * Declares the RPC contract for watching builds: a stream of progress descriptor lists, and
 * per-progress streams of BuildProgressEvent.
 */
package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface BuildProgressApi : RemoteApi<Unit> {

  suspend fun subscribeForProgresses(): Flow<List<BuildProgressDescriptor>>

  suspend fun getEvents(progressId: BuildProgressId, result: BuildResult? = null): Flow<BuildProgressEvent>

  suspend fun subscribe(progressId: BuildProgressId, lastEventId: Long): Flow<BuildProgressEvent>

  /**
   * The companion serves as this API's ApiKey, built from the interface's remote descriptor with a
   * Unit serializer.
   */
  companion object : ApiKey<BuildProgressApi> by ApiKey(remoteApiDescriptor<BuildProgressApi>(), Unit.serializer())
}
