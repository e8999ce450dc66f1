package fleet.common

import fleet.api.ProtocolPath
import fleet.api.SyntheticFsEvent
import fleet.api.SyntheticWatchApi
import fleet.common.topology.DetachedHostServiceEntity
import fleet.common.topology.HostServiceEntity
import kotlinx.coroutines.channels.SendChannel

/** Forwards each call, by method name and arguments in declaration order, to the invocation handler. */
class SyntheticWatchServiceClientStub(
  val invocationHandler: suspend (method: String, args: Array<Any>) -> Any?,
) : SyntheticWatchService, HostServiceEntity<SyntheticWatchApi> by DetachedHostServiceEntity() {
  override suspend fun watch(projectRoot: ProtocolPath, stream: SendChannel<SyntheticFsEvent>) {
    invocationHandler("watch", arrayOf(projectRoot, stream))
  }
}
