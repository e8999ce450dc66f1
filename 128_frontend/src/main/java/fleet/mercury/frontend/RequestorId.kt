/*
 * Builds a RequestorId from the current coroutine's DockIdentity user and host ids, throwing if
 * the context has none.
 */
package fleet.mercury.frontend

import fleet.dock.api.DockIdentity
import fleet.mercury.protocol.RequestorId
import kotlin.coroutines.coroutineContext

suspend inline fun getRequestorId() : RequestorId {
  val dockIdentity = coroutineContext[DockIdentity]!!
  return RequestorId(dockIdentity.userId, dockIdentity.hostId)
}
