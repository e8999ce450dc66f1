package fleet.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Describes [BuildProgressApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object BuildProgressApiRemoteApiDescriptorImpl : RemoteApiDescriptor<BuildProgressApi> {
  override val apiFqn: String = "fleet.api.BuildProgressApi"
  private val progressId = ParameterDescriptor("progressId", RemoteKind.Data(BuildProgressId.serializer()))
  private val events = RemoteKind.Flow(RemoteKind.Data(BuildProgressEvent.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "subscribeForProgresses" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(ListSerializer(BuildProgressDescriptor.serializer()))))
    "getEvents" -> RpcSignature(methodName, arrayOf(progressId, ParameterDescriptor("result", RemoteKind.Data(BuildResult.serializer().nullable))), events)
    "subscribe" -> RpcSignature(methodName, arrayOf(progressId, ParameterDescriptor("lastEventId", RemoteKind.Data(Long.serializer()))), events)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: BuildProgressApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "subscribeForProgresses" -> impl.subscribeForProgresses()
    "getEvents" -> impl.getEvents(args[0] as BuildProgressId, args[1] as BuildResult?)
    "subscribe" -> impl.subscribe(args[0] as BuildProgressId, args[1] as Long)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): BuildProgressApi = object : BuildProgressApi {
    override suspend fun subscribeForProgresses() = proxy("subscribeForProgresses", arrayOf()) as Flow<List<BuildProgressDescriptor>>
    override suspend fun getEvents(progressId: BuildProgressId, result: BuildResult?) =
      proxy("getEvents", arrayOf(progressId, result)) as Flow<BuildProgressEvent>
    override suspend fun subscribe(progressId: BuildProgressId, lastEventId: Long) =
      proxy("subscribe", arrayOf(progressId, lastEventId)) as Flow<BuildProgressEvent>
  }
}

/** Describes [EditorConfigApi] to the rpc layer. */
object EditorConfigApiRemoteApiDescriptorImpl : RemoteApiDescriptor<EditorConfigApi> {
  override val apiFqn: String = "fleet.api.EditorConfigApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "loadEditorConfigForDocument" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("documentId", RemoteKind.Data(UID.serializer()))),
                                                  RemoteKind.Data(String.serializer().nullable))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: EditorConfigApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "loadEditorConfigForDocument" -> impl.loadEditorConfigForDocument(args[0] as UID)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): EditorConfigApi = object : EditorConfigApi {
    override suspend fun loadEditorConfigForDocument(documentId: UID) = proxy("loadEditorConfigForDocument", arrayOf(documentId)) as String?
  }
}
