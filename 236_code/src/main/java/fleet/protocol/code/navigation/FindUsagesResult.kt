package fleet.protocol.code.navigation

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

/** What a find-usages search found: the symbols searched for, extra facts by name, and the usages as they come in. */
@Serializable
data class FindUsagesResult(
  val targets: List<UsagesTargetPresentation>,
  val properties: Map<String, String>,
  val usages: RpcFlow<UsageChunk>,
)
