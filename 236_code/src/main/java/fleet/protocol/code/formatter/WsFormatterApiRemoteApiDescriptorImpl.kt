package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Suppress("UNCHECKED_CAST")
object WsFormatterApiRemoteApiDescriptorImpl : RemoteApiDescriptor<WsFormatterApi> {
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "formatFileWithTool" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("formatterID", RemoteKind.Data(String.serializer())),
        ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer())),
      ),
      returnType = RemoteKind.Data(WsFormattingResult.serializer().nullable),
    )
    "formatRangesWithTool" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("formatterID", RemoteKind.Data(String.serializer())),
        ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer())),
        ParameterDescriptor("locations", RemoteKind.Data(ListSerializer(SourceRange.serializer()))),
      ),
      returnType = RemoteKind.Data(WsFormattingResult.serializer().nullable),
    )
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: WsFormatterApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "formatFileWithTool" -> impl.formatFileWithTool(args[0] as String, args[1] as FileDescriptor)
    "formatRangesWithTool" -> impl.formatRangesWithTool(args[0] as String, args[1] as FileDescriptor, args[2] as List<SourceRange>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): WsFormatterApi = WsFormatterApiClientStub(proxy)

  override val apiFqn: String get() = "fleet.protocol.code.formatter.WsFormatterApi"
}
