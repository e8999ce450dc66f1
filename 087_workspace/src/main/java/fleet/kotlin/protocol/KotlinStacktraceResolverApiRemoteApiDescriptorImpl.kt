package fleet.kotlin.protocol

import fleet.protocol.run.StacktraceResolveLocation
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** The rpc contract of [KotlinStacktraceResolverApi]: its one method, its arguments by position, its result. */
object KotlinStacktraceResolverApiRemoteApiDescriptorImpl : RemoteApiDescriptor<KotlinStacktraceResolverApi> {
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "resolveLocation" -> return RpcSignature(
        methodName = "resolveLocation",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(parameterName = "context", kType = Data(surrogate = ListSerializer(String.serializer()))),
          ParameterDescriptor(parameterName = "targetLine", kType = Data(surrogate = String.serializer())),
        ),
        returnType = Data(surrogate = ListSerializer(StacktraceResolveLocation.serializer()))
      )
    }
    error("$apiFqn does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: KotlinStacktraceResolverApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "resolveLocation" -> return impl.resolveLocation(context = args[0] as List<String>, targetLine = args[1] as String)
    }
    error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): KotlinStacktraceResolverApi =
    KotlinStacktraceResolverApiClientStub(invocationHandler = proxy)

  override val apiFqn: String
    get() = "fleet.kotlin.protocol.KotlinStacktraceResolverApi"
}
