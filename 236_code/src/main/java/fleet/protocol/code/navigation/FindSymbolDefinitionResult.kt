package fleet.protocol.code.navigation

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

/** The symbols that a search started from, and the definitions found for them as they come in. */
@Serializable
data class FindSymbolDefinitionResult(
  val targets: List<UsagesTargetPresentation>,
  val definitions: RpcFlow<SymbolDeclarationChunk>,
) {
  /** The [definitions], as chunks of declarations. */
  val declarationChunks: RpcFlow<SymbolDeclarationChunk> get() = definitions
}
