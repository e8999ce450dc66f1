package fleet.plugins.dotnet.common.api

import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

/**
 * The versions of one package, streamed as batches over RPC.
 */
@Serializable
data class PackageVersionsResults(val channel: RpcFlow<PackageVersionBatch>)
