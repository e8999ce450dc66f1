/*
 * Wraps a thread-safe map from ProtocolPath to ProtocolPath, which starts empty unless a map is
 * passed in.
 */
package fleet.frontend.places

import fleet.api.ProtocolPath

import java.util.concurrent.ConcurrentHashMap

data class SearchViewInternPool(
  val pathsPool: ConcurrentHashMap<ProtocolPath, ProtocolPath> = ConcurrentHashMap<ProtocolPath, ProtocolPath>()
)
