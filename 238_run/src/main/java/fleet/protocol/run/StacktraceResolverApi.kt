/*
 * Remote interface, marked @Rpc, that turns context lines and a target line into resolved
 * locations.
 */
package fleet.protocol.run

import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

@Rpc
interface StacktraceResolverApi : RemoteApi<Unit> {
  suspend fun resolveLocation(
    context: List<String>,
    targetLine: String,
  ): List<StacktraceResolveLocation>
}
