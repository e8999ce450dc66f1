/*
 * Declares an RPC code-insight interface whose companion object serves as its ApiKey, built from
 * this interface's remote descriptor.
 */
package fleet.protocol.code.elementInfo

import fleet.api.SourceRange
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow

@Rpc
interface ElementInfoApi : CodeInsightApi {

  /**
   * Callers must handle a null result as well as a flow.
   */
  suspend fun getExpressionTypes(location: SourceRange): Flow<ExpressionTypeInfo>?

  companion object : ApiKey<ElementInfoApi> by ApiKey(remoteApiDescriptor<ElementInfoApi>())
}
