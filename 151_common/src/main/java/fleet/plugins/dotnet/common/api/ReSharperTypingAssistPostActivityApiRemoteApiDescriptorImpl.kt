package fleet.plugins.dotnet.common.api

import kotlin.coroutines.Continuation

import fleet.api.SourcePosition
import fleet.api.workspace.document.VersionedOperation
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

public object ReSharperTypingAssistPostActivityApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ReSharperTypingAssistPostActivityApi> {
  /**
   * This is a literal string and is not derived from the class, so renaming or moving the
   * interface leaves it stale.
   */
  public override val apiFqn: String get() = "fleet.plugins.dotnet.common.api.ReSharperTypingAssistPostActivityApi"

  /**
   * For example, "formatBlock" gives three SourcePosition parameters in the order leftBrace,
   * rightBrace, caret, and a VersionedOperation result; any name not listed throws
   * IllegalStateException through error.
   */
  public override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "formatBlockByClosingBrace" -> RpcSignature(
        "formatBlockByClosingBrace", arrayOf(
          ParameterDescriptor("caret", RemoteKind.Data(SourcePosition.serializer()))
        ), RemoteKind.Data(VersionedOperation.serializer())
      )

      "formatStatement" -> RpcSignature(
        "formatStatement", arrayOf(
          ParameterDescriptor("caret", RemoteKind.Data(SourcePosition.serializer()))
        ), RemoteKind.Data(VersionedOperation.serializer())
      )

      "formatBlock" -> RpcSignature(
        "formatBlock", arrayOf(
          ParameterDescriptor("leftBrace", RemoteKind.Data(SourcePosition.serializer())),
          ParameterDescriptor("rightBrace", RemoteKind.Data(SourcePosition.serializer())),
          ParameterDescriptor("caret", RemoteKind.Data(SourcePosition.serializer()))
        ), RemoteKind.Data(VersionedOperation.serializer())
      )

      else -> error("fleet.plugins.dotnet.common.api.ReSharperTypingAssistPostActivityApi does not have method " + methodName)
    }
  }

  /**
   * Arguments are taken by position and cast, so for formatBlock args[0], args[1] and args[2]
   * become leftBrace, rightBrace and caret. An element of the wrong type throws
   * ClassCastException, and a shorter array throws an index exception.
   */
  public override suspend fun call(impl: ReSharperTypingAssistPostActivityApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "formatBlockByClosingBrace" -> impl.formatBlockByClosingBrace(args[0] as SourcePosition)
      "formatStatement" -> impl.formatStatement(args[0] as SourcePosition)
      "formatBlock" -> impl.formatBlock(args[0] as SourcePosition, args[1] as SourcePosition, args[2] as SourcePosition)
      else -> error("fleet.plugins.dotnet.common.api.ReSharperTypingAssistPostActivityApi does not have method " + methodName)
    }
  }

  /**
   * Wraps the proxy so that each interface method becomes a call to proxy with the method name and
   * its arguments.
   */
  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ReSharperTypingAssistPostActivityApi {
    return ReSharperTypingAssistPostActivityApiClientStub(proxy)
  }
}
