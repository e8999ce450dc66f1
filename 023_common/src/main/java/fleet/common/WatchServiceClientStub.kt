/*
 * Gives callers a WatchService whose three watch methods each pass their method name, path and
 * stream to invocationHandler and cast the answer to Unit. The entity side is delegated to a
 * DetachedHostServiceEntity.
 */
package fleet.common

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.api.WatchApi
import fleet.common.topology.DetachedHostServiceEntity
import fleet.common.topology.HostServiceEntity
import kotlinx.coroutines.channels.SendChannel

public class WatchServiceClientStub(
  val invocationHandler: suspend (method: String, args: Array<Any>) -> Any?,
) : WatchService, HostServiceEntity<WatchApi> by DetachedHostServiceEntity() {
  /**
   * The name string is what the remote side dispatches on. An answer other than Unit fails the
   * cast.
   */
  override suspend fun watch(path: ProtocolPath, stream: SendChannel<FsEvent>): Unit =
    invocationHandler(
      "watch",
      arrayOf(path,
      stream)
    ) as Unit


  override suspend fun watchImmediate(path: ProtocolPath, stream: SendChannel<FsEvent>): Unit =
    invocationHandler(
      "watchImmediate",
      arrayOf(path, stream)
    ) as Unit


  override suspend fun watchRecursively(path: ProtocolPath, stream: SendChannel<FsEvent>): Unit =
    invocationHandler(
      "watchRecursively",
      arrayOf(path,
      stream)
    ) as Unit
}
