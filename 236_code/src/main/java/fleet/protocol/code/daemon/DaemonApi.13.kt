package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  /**
   * Code vision element data types. They carry the titles and the execution
   * or symbol data shown in code vision.
   */
  @Serializable
  sealed class CodeVisionElementData {
    /**
     * The descriptor defaults to null, so an element can be built from a title alone.
     */
    @Serializable
    data class ExecutionCodeVisionElementData(val title: String, val executionDescriptor: ExecutionDescriptor?=null)
      : CodeVisionElementData()

    /**
     * Unlike the execution variant, every field here is required.
     */
    @Serializable
    data class PrecomputedSymbolDefinitionElementData(val title: String, val placesTitle: String, val symbols: List<SymbolDefinition>)
      : CodeVisionElementData()
  }

}
