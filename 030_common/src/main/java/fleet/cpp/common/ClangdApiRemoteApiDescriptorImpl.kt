/*
 * Describes the remote interface to the RPC layer. getSignature provides each method's parameter
 * and return serializers, and call dispatches incoming invocations to a real implementation.
 * clientStub wraps a proxy function for the calling side. The four method names, parameter order
 * and argument indices must agree across getSignature, call and the client stub, or arguments are
 * decoded into the wrong slots.
 */
package fleet.cpp.common

import fleet.api.FileAddress
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal object ClangdApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ClangdApi> {
  override val apiFqn: String = "fleet.cpp.common.ClangdApi"

  /**
   * Builds a new signature on every call. An unknown method name throws IllegalStateException
   * instead of returning a default.
   */
  override fun getSignature(methodName : String): RpcSignature {
    when (methodName) {
      "preprocess" -> {
        val params= arrayOf(ParameterDescriptor(name = "file", kind = RemoteKind.Data(FileAddress.serializer())))
        // The return serializer is made nullable so a null preprocessing result can be encoded and
        // decoded.
        return RpcSignature(methodName=methodName, parameters=params, returnType = RemoteKind.Data(ClangPreprocessResult.serializer().nullable))
      }
      "notifyLoadGraph" -> {
        val params= arrayOf(ParameterDescriptor(name = "path", kind = RemoteKind.Data(String.serializer())))
        // Notifications declare a Unit return, so even a one-way call yields a serializable reply.
        return RpcSignature(methodName=methodName, parameters=params, returnType = RemoteKind.Data(Unit.serializer()))
      }
      "notifyLoadIndex" -> {
        // The parameter order here (deletedPaths, then symbolsDirPath) is the same as args[0] and
        // args[1] in call.
        val params= arrayOf(ParameterDescriptor(name = "deletedPaths", kind = RemoteKind.Data(ListSerializer(String.serializer()))), ParameterDescriptor(name = "symbolsDirPath", kind = RemoteKind.Data(String.serializer())))
        return RpcSignature(methodName=methodName, parameters=params, returnType = RemoteKind.Data(Unit.serializer()))
      }
      "notifyIndexPartFinished" -> {
        val params= arrayOf(ParameterDescriptor(name = "path", kind = RemoteKind.Data(String.serializer())))
        return RpcSignature(methodName=methodName, parameters=params, returnType = RemoteKind.Data(Unit.serializer()))
      }
      else -> throw IllegalStateException("$apiFqn does not have method $methodName")
    }
  }

  /**
   * The cast to List<String> is unchecked, so element types are not verified when the call
   * arrives.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: ClangdApi, methodName : String, args : Array<Any?>): Any? {
    // Notification branches return the Unit result of the implementation, which matches the Unit
    // return serializer.
    when (methodName) {
      "preprocess" -> return impl.preprocess(args[0] as FileAddress)
      "notifyLoadGraph" -> return impl.notifyLoadGraph(args[0] as String)
      "notifyLoadIndex" -> return impl.notifyLoadIndex(args[0] as List<String>, args[1] as String)
      "notifyIndexPartFinished" -> return impl.notifyIndexPartFinished(args[0] as String)
      else -> throw IllegalStateException("$apiFqn does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ClangdApi {
    return ClangdApiClientStub(proxy)
  }
}
