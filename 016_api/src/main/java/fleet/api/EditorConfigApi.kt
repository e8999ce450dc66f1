/*
 * Declares an RPC interface that suspends to fetch a document's editor config as text, with its
 * companion serving as the API's lookup key.
 */
package fleet.api

import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

@Rpc
interface EditorConfigApi : CodeInsightApi {
  suspend fun loadEditorConfigForDocument(documentId: UID): String?

  companion object : ApiKey<EditorConfigApi> by ApiKey.build(remoteApiDescriptor<EditorConfigApi>(), Unit.serializer())
}
