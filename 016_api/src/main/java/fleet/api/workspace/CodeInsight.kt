package fleet.api.workspace

import fleet.api.name
import fleet.api.topology.ApiKey
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class CodeInsightDocumentId(val uid: UID) {
  val id: UID get() = uid

  override fun toString(): String = uid.id
}

/** A document as code insight sees it: its text, where it is, its language and its version. */
@Serializable
data class CodeInsightDocument(
  val id: CodeInsightDocumentId,
  val text: String,
  val location: DocumentLocation,
  val languageId: LanguageId?,
  val mediaType: MediaType?,
  val timestamp: Long,
  val version: Long,
)

/** The documents and editors of a workspace, then the transactions that change them. */
@Serializable
data class CodeInsightSubscription(val updates: RpcFlow<CodeInsightUpdate>)

/** Lets code insight backends follow the documents and editors of a workspace. */
@Rpc
interface CodeInsightGateway : RemoteApi<Unit> {
  suspend fun subscribe(): CodeInsightSubscription

  companion object : ApiKey<CodeInsightGateway> by ApiKey.build(CodeInsightGatewayRemoteApiDescriptorImpl)
}

/** Describes [CodeInsightGateway] to the rpc layer. */
object CodeInsightGatewayRemoteApiDescriptorImpl : RemoteApiDescriptor<CodeInsightGateway> {
  override val apiFqn: String = "fleet.api.workspace.CodeInsightGateway"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "subscribe" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(CodeInsightSubscription.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: CodeInsightGateway, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "subscribe" -> impl.subscribe()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): CodeInsightGateway = object : CodeInsightGateway {
    override suspend fun subscribe() = proxy("subscribe", arrayOf()) as CodeInsightSubscription
  }
}

/** The meta key under which a location turns error highlighting off. */
private const val ERROR_HIGHLIGHTING = "errorHighlighting"

/** This location with error highlighting turned off for its document. */
fun DocumentLocation.withoutErrorHighlighting(): DocumentLocation = copy(meta = (meta ?: emptyMap()) + (ERROR_HIGHLIGHTING to "false"))

val DocumentLocation.isErrorHighlightingEnabled: Boolean get() = meta?.get(ERROR_HIGHLIGHTING) != "false"

/** The name of the file at [location]. */
fun getFilename(location: DocumentLocation): String = location.fileAddress.name
