/*
 * Serializable result whose single RpcFlow delivers PackageItemBatch values as a stream over RPC.
 */
package fleet.plugins.dotnet.common.api

import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

@Serializable
data class PackageItemsResults(val channel: RpcFlow<PackageItemBatch>)
