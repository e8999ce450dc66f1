/*
 * Describes StacktraceResolverApi to the RPC layer: a fixed name, a signature for each method,
 * dispatch of incoming calls to an implementation, and a client stub factory. Both getSignature
 * and call accept only resolveLocation and throw IllegalStateException for any other name.
 */
package fleet.protocol.run

import kotlin.coroutines.Continuation

public object StacktraceResolverApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.protocol.run.StacktraceResolverApi> {
  override val apiFqn: kotlin.String
    get() = "fleet.protocol.run.StacktraceResolverApi"
  /**
   * Parameter descriptors are listed in argument order, and call relies on that order: context at
   * index 0, targetLine at index 1.
   */
  override fun getSignature(methodName: kotlin.String): fleet.rpc.RpcSignature =
      when(methodName) {
        "resolveLocation" ->
            fleet.rpc.RpcSignature(name = "resolveLocation", parameterDescriptors =
            arrayOf(fleet.rpc.ParameterDescriptor(name = "context", remoteKind =
                    fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(kotlinx.serialization.serializer<kotlin.String>()))),
                fleet.rpc.ParameterDescriptor(name = "targetLine", remoteKind =
                    fleet.rpc.RemoteKind.Data(kotlinx.serialization.serializer<kotlin.String>()))), returnType =
            fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(fleet.protocol.run.StacktraceResolveLocation.serializer())))
        else ->
            throw IllegalStateException("${this.apiFqn} does not have method $methodName")
      }
  /**
   * Arguments arrive untyped and are cast unchecked; the List cast checks only the list, not its
   * elements.
   */
  override suspend fun call(impl: fleet.protocol.run.StacktraceResolverApi,
      methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>): kotlin.Any? = when(methodName)
      {
    "resolveLocation" ->
        impl.resolveLocation(args.get(0) as kotlin.collections.List<kotlin.String>, args.get(1) as
            kotlin.String)
    else -> throw IllegalStateException("${this.apiFqn} does not have method $methodName")
  }
  /**
   * Wraps proxy, which takes a method name and an argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?):
      fleet.protocol.run.StacktraceResolverApi = StacktraceResolverApiClientStub(proxy)
}
