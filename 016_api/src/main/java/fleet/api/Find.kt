package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** How text is searched: as a regular expression or literally, in which files, below which path. */
@Serializable
data class TextSearchOpts(
  val regex: Boolean = false,
  val wholeWord: Boolean = false,
  val caseSensitive: Boolean = false,
  val pathToPrefix: ProtocolPath? = null,
  val masks: List<String> = emptyList(),
  val excluded: List<ProtocolPath> = emptyList(),
)

/** What a text search reports: matches found or gone, and the start and end of a search; [Stale] asks for a refresh. */
@Serializable
sealed class TextSearchItem {
  @Serializable @SerialName("Add")
  data class Add(val textMatch: TextMatch) : TextSearchItem()

  @Serializable @SerialName("Delete")
  data class Delete(val textMatch: TextMatch) : TextSearchItem()

  @Serializable @SerialName("SearchStarted")
  data object SearchStarted : TextSearchItem()

  @Serializable @SerialName("SearchComplete")
  data object SearchComplete : TextSearchItem()

  @Serializable @SerialName("Stale")
  data object Stale : TextSearchItem()
}

/** Finds files by name and text in files on a host. */
@Rpc
interface FindApi : RemoteApi<Unit> {
  suspend fun findFile(projectId: ProjectRootId, query: List<String>, offset: Int, limit: Int): FindFileResult
  /** Sends the matches of [query] below [projectRoot] to [results], at most [limit]; [control] asks to search again. */
  suspend fun findText(projectRoot: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int,
                       results: SendChannel<TextSearchItem>, control: ReceiveChannel<TextSearchControl>)

  companion object : ApiKey<FindApi> by ApiKey.build(FindApiRemoteApiDescriptorImpl)
}

@Serializable
data class TextReplaceOpts(val regex: Boolean = false, val caseSensitive: Boolean = false)

@Serializable
data class TextReplaceAllOpts(
  val regex: Boolean = false,
  val wholeWord: Boolean = false,
  val caseSensitive: Boolean = false,
  val pathToPrefix: ProtocolPath? = null,
  val masks: List<String> = emptyList(),
  val excluded: List<ProtocolPath> = emptyList(),
)

/** Replaces text in files on a host. */
@Rpc
interface TextReplaceApi : RemoteApi<Unit> {
  /** Replaces [pattern] by [replacement] at the given matches. */
  suspend fun replace(pattern: String, replacement: String, marks: List<TextMatch>, opts: TextReplaceOpts): Flow<TextReplaceProgress>
  /** Replaces [pattern] by [replacement] everywhere below [root]. */
  suspend fun replaceAll(root: ProtocolPath, pattern: String, replacement: String, opts: TextReplaceAllOpts): Flow<TextReplaceProgress>

  companion object : ApiKey<TextReplaceApi> by ApiKey.build(TextReplaceApiRemoteApiDescriptorImpl)
}

@Suppress("UNCHECKED_CAST")
object FindApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FindApi> {
  override val apiFqn: String = "fleet.api.FindApi"
  private fun p(name: String, kind: RemoteKind) = ParameterDescriptor(name, kind)

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findFile" -> RpcSignature(methodName, arrayOf(p("projectId", RemoteKind.Data(ProjectRootId.serializer())),
                                                   p("query", RemoteKind.Data(ListSerializer(String.serializer()))),
                                                   p("offset", RemoteKind.Data(Int.serializer())), p("limit", RemoteKind.Data(Int.serializer()))),
                               RemoteKind.Data(FindFileResult.serializer()))
    "findText" -> RpcSignature(methodName, arrayOf(p("projectRoot", RemoteKind.Data(ProtocolPath.serializer())),
                                                   p("query", RemoteKind.Data(String.serializer())),
                                                   p("opts", RemoteKind.Data(TextSearchOpts.serializer())),
                                                   p("limit", RemoteKind.Data(Int.serializer())),
                                                   p("results", RemoteKind.SendChannel(RemoteKind.Data(TextSearchItem.serializer()))),
                                                   p("control", RemoteKind.ReceiveChannel(RemoteKind.Data(TextSearchControl.serializer())))),
                               RemoteKind.Data(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: FindApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findFile" -> impl.findFile(args[0] as ProjectRootId, args[1] as List<String>, args[2] as Int, args[3] as Int)
    "findText" -> impl.findText(args[0] as ProtocolPath, args[1] as String, args[2] as TextSearchOpts, args[3] as Int,
                                args[4] as SendChannel<TextSearchItem>, args[5] as ReceiveChannel<TextSearchControl>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): FindApi = object : FindApi {
    override suspend fun findFile(projectId: ProjectRootId, query: List<String>, offset: Int, limit: Int) =
      proxy("findFile", arrayOf(projectId, query, offset, limit)) as FindFileResult
    override suspend fun findText(projectRoot: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int,
                                  results: SendChannel<TextSearchItem>, control: ReceiveChannel<TextSearchControl>) {
      proxy("findText", arrayOf(projectRoot, query, opts, limit, results, control))
    }
  }
}

@Suppress("UNCHECKED_CAST")
object TextReplaceApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TextReplaceApi> {
  override val apiFqn: String = "fleet.api.TextReplaceApi"
  private fun p(name: String, kind: RemoteKind) = ParameterDescriptor(name, kind)
  private val progress = RemoteKind.Flow(RemoteKind.Data(TextReplaceProgress.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "replace" -> RpcSignature(methodName, arrayOf(p("pattern", RemoteKind.Data(String.serializer())),
                                                  p("replacement", RemoteKind.Data(String.serializer())),
                                                  p("marks", RemoteKind.Data(ListSerializer(TextMatch.serializer()))),
                                                  p("opts", RemoteKind.Data(TextReplaceOpts.serializer()))), progress)
    "replaceAll" -> RpcSignature(methodName, arrayOf(p("root", RemoteKind.Data(ProtocolPath.serializer())),
                                                     p("pattern", RemoteKind.Data(String.serializer())),
                                                     p("replacement", RemoteKind.Data(String.serializer())),
                                                     p("opts", RemoteKind.Data(TextReplaceAllOpts.serializer()))), progress)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: TextReplaceApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "replace" -> impl.replace(args[0] as String, args[1] as String, args[2] as List<TextMatch>, args[3] as TextReplaceOpts)
    "replaceAll" -> impl.replaceAll(args[0] as ProtocolPath, args[1] as String, args[2] as String, args[3] as TextReplaceAllOpts)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): TextReplaceApi = object : TextReplaceApi {
    override suspend fun replace(pattern: String, replacement: String, marks: List<TextMatch>, opts: TextReplaceOpts) =
      proxy("replace", arrayOf(pattern, replacement, marks, opts)) as Flow<TextReplaceProgress>
    override suspend fun replaceAll(root: ProtocolPath, pattern: String, replacement: String, opts: TextReplaceAllOpts) =
      proxy("replaceAll", arrayOf(root, pattern, replacement, opts)) as Flow<TextReplaceProgress>
  }
}
