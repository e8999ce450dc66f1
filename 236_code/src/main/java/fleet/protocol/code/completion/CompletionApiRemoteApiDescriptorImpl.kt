/*
 * Describes the remote calls of CompletionApi so that they can be made across an RPC link.
 * getSignature gives each method's parameters and result as serializers. call dispatches an
 * incoming call to a local implementation by casting positional arguments, and clientStub builds
 * the calling side from a proxy function. getSignature and call must agree on method names and on
 * argument order, and both reject unknown names with error().
 */
package fleet.protocol.code.completion

import kotlin.coroutines.Continuation

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

/**
 * The object holds no state, so one instance serves every client stub and every dispatched call.
 */
object CompletionApiRemoteApiDescriptorImpl : RemoteApiDescriptor<CompletionApi> {
  override val apiFqn: String get() = "fleet.protocol.code.completion.CompletionApi"
  /**
   * The cast works because, on the JVM, a suspend function type takes a Continuation as an extra
   * last parameter. This lets the stub pass its own continuation to the proxy.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): CompletionApi = CompletionApiClientStub(proxy as (method: String, args: Array<Any?>, completion: Continuation<Any?>) -> Any?)
  /**
   * Parameters are listed in declared order, each with its serializer. Results that may be null
   * use .nullable; for example, completeStatement and handleInsert may return no InsertionResult.
   * getCompletionItems sends a receive channel of Unit values and gets back a nullable RpcFlow of
   * event chunks.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "completeStatement" ->
      RpcSignature("completeStatement", arrayOf(
        ParameterDescriptor("sourcePosition", RemoteKind.Data(kotlinx.serialization.serializer<SourcePosition>())),
      ), RemoteKind.Data(InsertionResult.serializer().nullable))
    "handleInsert" ->
      RpcSignature("handleInsert", arrayOf(
        ParameterDescriptor("elementId", RemoteKind.Data(UID.serializer())),
        ParameterDescriptor("fileDescriptor", RemoteKind.Data(kotlinx.serialization.serializer<FileDescriptor>())),
        ParameterDescriptor("mainCaretOffset", RemoteKind.Data(InsertionOffsets.serializer())),
        ParameterDescriptor("auxiliaryCaretOffsets", RemoteKind.Data(ListSerializer(InsertionOffsets.serializer()))),
        ParameterDescriptor("completionChar", RemoteKind.Data(kotlinx.serialization.serializer<Char>())),
      ), RemoteKind.Data(InsertionResult.serializer().nullable))
    "handleNewPrefix" ->
      RpcSignature("handleNewPrefix", arrayOf(
        ParameterDescriptor("sessionId", RemoteKind.Data(UID.serializer())),
        ParameterDescriptor("newCaretPosition", RemoteKind.Data(kotlinx.serialization.serializer<SourcePosition>())),
        ParameterDescriptor("newPrefix", RemoteKind.Data(kotlinx.serialization.serializer<String>())),
      ), RemoteKind.Data(NewPrefixResponse.serializer()))
    "getDocumentation" ->
      RpcSignature("getDocumentation", arrayOf(
        ParameterDescriptor("fileDescriptor", RemoteKind.Data(kotlinx.serialization.serializer<FileDescriptor>())),
        ParameterDescriptor("elementId", RemoteKind.Data(UID.serializer())),
      ), RemoteKind.Data(kotlinx.serialization.serializer<String>().nullable))
    "getCompletionItems" ->
      RpcSignature("getCompletionItems", arrayOf(
        ParameterDescriptor("sessionCancellation", RemoteKind.ReceiveChannel(RemoteKind.Data(kotlinx.serialization.serializer<Unit>()), false)),
        ParameterDescriptor("options", RemoteKind.Data(kotlinx.serialization.serializer<CompletionOptions>())),
      ), RemoteKind.Data(RpcFlow.serializer(kotlinx.serialization.serializer<CompletionEventChunk>()).nullable))
    "cleanup" ->
      RpcSignature("cleanup", arrayOf(
        ParameterDescriptor("sessionId", RemoteKind.Data(UID.serializer())),
      ), RemoteKind.Data(kotlinx.serialization.serializer<Unit>()))
    else -> error("fleet.protocol.code.completion.CompletionApi does not have method $methodName")
  }
  /**
   * The index of each argument must equal the parameter's position in getSignature; for example,
   * handleInsert reads a UID at 0 and a Char at 4. A wrong type throws ClassCastException. The
   * List cast is unchecked because of type erasure, so its elements are not verified here.
   */
  override suspend fun call(impl: CompletionApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "completeStatement" ->
      impl.completeStatement(
        args[0] as SourcePosition,
      )
    "handleInsert" ->
      impl.handleInsert(
        args[0] as UID,
        args[1] as FileDescriptor,
        args[2] as InsertionOffsets,
        args[3] as List<InsertionOffsets>,
        args[4] as Char,
      )
    "handleNewPrefix" ->
      impl.handleNewPrefix(
        args[0] as UID,
        args[1] as SourcePosition,
        args[2] as String,
      )
    "getDocumentation" ->
      impl.getDocumentation(
        args[0] as FileDescriptor,
        args[1] as UID,
      )
    "getCompletionItems" ->
      impl.getCompletionItems(
        args[0] as ReceiveChannel<Unit>,
        args[1] as CompletionOptions,
      )
    "cleanup" ->
      impl.cleanup(
        args[0] as UID,
      )
    else -> error("fleet.protocol.code.completion.CompletionApi does not have method $methodName")
  }
}
