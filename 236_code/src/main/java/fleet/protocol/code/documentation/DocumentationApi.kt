package fleet.protocol.code.documentation

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.protocol.code.toApiSourcePosition
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

/** Documentation of the symbol at a position, as text ready to show; null or empty when there is none. */
@Rpc
interface DocumentationApi : CodeInsightApi {
  suspend fun getDocumentation(location: SourcePosition): String?

  suspend fun getDocumentation(location: fleet.common.document.SourcePosition): String? = getDocumentation(location.toApiSourcePosition())

  companion object : ApiKey<DocumentationApi> by ApiKey(remoteApiDescriptor<DocumentationApi>())
}
