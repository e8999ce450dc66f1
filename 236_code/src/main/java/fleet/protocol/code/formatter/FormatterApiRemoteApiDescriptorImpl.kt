/*
 * Describes each FormatterApi method to the RPC layer by name, giving the serializers for its
 * parameters and result, and routes incoming calls by name to a real implementation. getSignature
 * and call accept the same seven method names. call reads args by position in the same order that
 * getSignature lists the parameters, so the two must be changed together. clientStub wraps a proxy
 * function to give the calling side a FormatterApi. Any other method name ends in error().
 */
package fleet.protocol.code.formatter

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object FormatterApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.protocol.code.formatter.FormatterApi> {
  /**
   * The fully qualified interface name, which is also used in the error messages of getSignature
   * and call.
   */
  override val apiFqn: String = "fleet.protocol.code.formatter.FormatterApi"
  /**
   * Nullable serializers let the settings argument and the VersionedOperation results be sent as
   * null. Methods with no result are described with the Unit serializer. For example,
   * reformatDocument declares three parameters: a FileDescriptor, a list of TextRange and a list
   * of ExternalFormattingTool.
   */
  override fun getSignature(methodName: String): fleet.rpc.RpcSignature = when(methodName) {
    "setFileSpecificSettings" -> fleet.rpc.RpcSignature(methodName = "setFileSpecificSettings",  parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "documentUID", kind = fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer())),
      fleet.rpc.ParameterDescriptor(name = "settings", kind = fleet.rpc.RemoteKind.Data(fleet.protocol.code.formatter.FormattingSettings.serializer().nullable))), returnValue = fleet.rpc.RemoteKind.Data(kotlin.Unit.serializer()))
    "cleanAllFileSpecificSettings" -> fleet.rpc.RpcSignature(methodName = "cleanAllFileSpecificSettings", parameters = emptyArray(), returnValue = fleet.rpc.RemoteKind.Data(kotlin.Unit.serializer()))
    "canFormat" -> fleet.rpc.RpcSignature(methodName = "canFormat",  parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "fileDescriptor", kind = fleet.rpc.RemoteKind.Data(fleet.api.FileDescriptor.serializer()))), returnValue = fleet.rpc.RemoteKind.Data(kotlin.Boolean.serializer()))
    "setGlobalSettings" -> fleet.rpc.RpcSignature(methodName = "setGlobalSettings",  parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "formattingFallbackSettings", kind = fleet.rpc.RemoteKind.Data(fleet.protocol.code.formatter.FormattingFallbackSettings.serializer()))), returnValue = fleet.rpc.RemoteKind.Data(kotlin.Unit.serializer()))
    "optimizeImports" -> fleet.rpc.RpcSignature(methodName = "optimizeImports",  parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "fileDescriptor", kind = fleet.rpc.RemoteKind.Data(fleet.api.FileDescriptor.serializer()))), returnValue = fleet.rpc.RemoteKind.Data(fleet.api.workspace.document.VersionedOperation.serializer().nullable))
    "reformatDocument" -> fleet.rpc.RpcSignature(methodName = "reformatDocument",  parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "fileDescriptor", kind = fleet.rpc.RemoteKind.Data(fleet.api.FileDescriptor.serializer())),
      fleet.rpc.ParameterDescriptor(name = "locations", kind = fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(andel.text.TextRange.serializer()))),
      fleet.rpc.ParameterDescriptor(name = "externalFormattingTools", kind = fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(fleet.protocol.code.formatter.ExternalFormattingTool.serializer())))), returnValue = fleet.rpc.RemoteKind.Data(fleet.api.workspace.document.VersionedOperation.serializer().nullable))
    "formatDocument" -> fleet.rpc.RpcSignature(methodName = "formatDocument",  parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "fileDescriptor", kind = fleet.rpc.RemoteKind.Data(fleet.api.FileDescriptor.serializer())),
      fleet.rpc.ParameterDescriptor(name = "locations", kind = fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(andel.text.TextRange.serializer())))), returnValue = fleet.rpc.RemoteKind.Data(fleet.api.workspace.document.VersionedOperation.serializer().nullable))
    else -> error("fleet.protocol.code.formatter.FormatterApi does not have method $methodName")
  }

  /**
   * Each args entry is cast by index to the type that getSignature declares, so a short or
   * reordered array fails with an index or cast exception. Every branch returns from inside also,
   * so the value of the when expression itself is never used.
   */
  override suspend fun call(impl: fleet.protocol.code.formatter.FormatterApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "setFileSpecificSettings" -> impl.setFileSpecificSettings(documentUID = args[0] as fleet.util.UID, settings = args[1] as fleet.protocol.code.formatter.FormattingSettings?).also {
      // Methods that return nothing answer with kotlin.Unit, which matches the Unit serializer in
      // their signature.
      return kotlin.Unit
    }
    "cleanAllFileSpecificSettings" -> impl.cleanAllFileSpecificSettings().also {
      return kotlin.Unit
    }
    "canFormat" -> impl.canFormat(fileDescriptor = args[0] as fleet.api.FileDescriptor).also {
      // The Boolean result is returned unchanged.
      return it
    }
    "setGlobalSettings" -> impl.setGlobalSettings(formattingFallbackSettings = args[0] as fleet.protocol.code.formatter.FormattingFallbackSettings).also {
      return kotlin.Unit
    }
    "optimizeImports" -> impl.optimizeImports(fileDescriptor = args[0] as fleet.api.FileDescriptor).also {
      // A null result is returned as it is, which the nullable serializer in the signature allows.
      return it
    }
    "reformatDocument" -> impl.reformatDocument(fileDescriptor = args[0] as fleet.api.FileDescriptor, locations = args[1] as List<andel.text.TextRange>, externalFormattingTools = args[2] as List<fleet.protocol.code.formatter.ExternalFormattingTool>).also {
      // The three arguments are read as args[0], args[1] and args[2], in the order the signature
      // lists them.
      return it
    }
    "formatDocument" -> impl.formatDocument(fileDescriptor = args[0] as fleet.api.FileDescriptor, locations = args[1] as List<andel.text.TextRange>).also {
      // Unlike reformatDocument, there is no list of external tools, so only two arguments are
      // read.
      return it
    }
    else -> error("fleet.protocol.code.formatter.FormatterApi does not have method $methodName")
  }

  /**
   * The proxy receives the method name and the arguments without the continuation.
   * FormatterApiClientStub turns FormatterApi calls into calls on this proxy.
   */
  override fun clientStub(proxy: suspend (methodName: String, argsExceptContinuation: Array<Any?>) -> Any?): fleet.protocol.code.formatter.FormatterApi = FormatterApiClientStub(proxy = proxy)
}
