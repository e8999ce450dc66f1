package fleet.kotlin.protocol

import fleet.api.topology.ApiKey
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.serializer

/** Resolves the lines of Kotlin stack traces to source locations; served by the workspace side. */
@Rpc
interface KotlinStacktraceResolverApi : StacktraceResolverApi, RemoteApi<Unit> {
  companion object : ApiKey<KotlinStacktraceResolverApi> by ApiKey.build(KotlinStacktraceResolverApiRemoteApiDescriptorImpl, serializer<Unit>())
}
