/*
 * Declares an RPC interface that extends StacktraceResolverApi as a Unit-typed remote API, and the
 * key that identifies it.
 */
package fleet.java.protocol

import fleet.api.topology.ApiKey
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlin.Unit
import kotlinx.serialization.serializer

@Rpc
interface JavaStacktraceResolverApi: StacktraceResolverApi, RemoteApi<Unit> {
  /**
   * The companion delegates to a key built from the descriptor and Unit's serializer.
   */
  companion object: ApiKey<JavaStacktraceResolverApi> by ApiKey.build(JavaStacktraceResolverApiRemoteApiDescriptorImpl, serializer<Unit>())
}
