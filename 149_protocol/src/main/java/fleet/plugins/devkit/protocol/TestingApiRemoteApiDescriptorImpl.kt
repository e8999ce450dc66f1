/*
 * Describes TestingApi to the RPC layer: call dispatches a method name and argument array to a
 * real implementation, clientStub wraps a transport function in TestingApiClientStub, and
 * getSignature gives serializers. All three must agree on method names, and an unknown name throws
 * IllegalStateException.
 */
package fleet.plugins.devkit.protocol

import kotlin.coroutines.Continuation

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object TestingApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TestingApi> {
  override val apiFqn: String
    get() = "fleet.plugins.devkit.protocol.TestingApi"

  /**
   * Arguments are read by position in getSignature's parameter order.
   */
  override suspend fun call(impl: TestingApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "throwException" -> {
        impl.throwException()
        return Unit
      }
      "throwIntellijOOMManual" -> {
        // A non-String first argument fails this cast.
        impl.throwIntellijOOMManual(args[0] as kotlin.String)
        return Unit
      }
      "throwIntellijOOMAuto" -> {
        impl.throwIntellijOOMAuto()
        // Each branch returns Unit, matching the Unit result serializer.
        return Unit
      }
      else -> throw kotlin.IllegalStateException("${"fleet.plugins.devkit.protocol.TestingApi"} does not have method ${methodName}")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): TestingApi {
    // The proxy is cast to the stub's handler type, which takes Array<out Any?>.
    return TestingApiClientStub(proxy as suspend (methodName: String, args: Array<out Any?>) -> Any?)
  }

  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "throwException" -> return RpcSignature(
        methodName = "throwException",
        parameters = arrayOf(),
        returnType = RemoteKind.Data(serializer = Unit.serializer())
      )
      "throwIntellijOOMManual" -> return RpcSignature(
        methodName = "throwIntellijOOMManual",
        parameters = arrayOf(ParameterDescriptor(name = "hostId", remoteKind = RemoteKind.Data(serializer = kotlin.String.serializer()))),
        returnType = RemoteKind.Data(serializer = Unit.serializer())
      )
      "throwIntellijOOMAuto" -> return RpcSignature(
        methodName = "throwIntellijOOMAuto",
        parameters = arrayOf(),
        returnType = RemoteKind.Data(serializer = Unit.serializer())
      )
      else -> throw kotlin.IllegalStateException("${"fleet.plugins.devkit.protocol.TestingApi"} does not have method ${methodName}")
    }
  }
}
