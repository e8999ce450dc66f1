/*
 * Declares the code-insight RPC service that returns parameter-info results for a source position.
 * It also has an update variant that additionally takes the previous position. The overloads
 * taking document positions convert both positions to API positions and delegate, so an
 * implementation only supplies the two abstract methods.
 */
package fleet.protocol.code.parameterInfo

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.protocol.code.toApiSourcePosition
import fleet.rpc.Rpc
import kotlinx.serialization.serializer

@Rpc
interface ParameterInfoApi : CodeInsightApi {
  suspend fun getParameterInfo(position: SourcePosition): List<ParameterInfoResult>

  suspend fun getUpdatedParameterInfo(position: SourcePosition, previousPosition: SourcePosition): List<ParameterInfoResult>

  suspend fun getParameterInfo(position: fleet.common.document.SourcePosition): List<ParameterInfoResult> =
    getParameterInfo(position.toApiSourcePosition())

  suspend fun getUpdatedParameterInfo(position: fleet.common.document.SourcePosition,
                                      previousPosition: fleet.common.document.SourcePosition): List<ParameterInfoResult> =
    getUpdatedParameterInfo(position.toApiSourcePosition(), previousPosition.toApiSourcePosition())

  /**
   * The companion object is this service's ApiKey. It is built from the descriptor object with a
   * Unit serializer.
   */
  companion object : ApiKey<ParameterInfoApi> by ApiKey.build(ParameterInfoApiRemoteApiDescriptorImpl, serializer<Unit>())
}
