package fleet.protocol.run

import fleet.rpc.Rpc

@Rpc
interface StacktraceResolverApi {
  /**
   * Returns locations matching targetLine, using context lines; may be empty.
   */
  suspend fun resolveLocation(
    context: List<String>,
    targetLine: String,
  ): List<StacktraceResolveLocation>
}
