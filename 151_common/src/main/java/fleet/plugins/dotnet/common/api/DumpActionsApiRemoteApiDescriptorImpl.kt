/*
 * Glue between DumpActionsApi and the RPC layer: call sends an incoming method name to the real
 * implementation, clientStub wraps a proxy function in DumpActionsApiClientStub, and getSignature
 * supplies the serializers for each method's parameters and result. The method-name strings in
 * call, getSignature and the stub must match, or the lookup fails.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer

internal object DumpActionsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DumpActionsApi> {
  override suspend fun call(
      impl: DumpActionsApi,
      methodName: String,
      args: Array<Any?>,
  ): Any? {
    if (methodName == "getDumpActions")  
        return impl.getDumpActions()  
    if (methodName == "dumpToFile")  
        // Arguments arrive by position, so args[0] is the id; an empty array throws an index
        // exception.
        return impl.dumpToFile(id = args[0] as String)  
    // Any other name throws IllegalStateException through error.
    error("fleet.plugins.dotnet.common.api.DumpActionsApi does not have method $methodName")  
  }

  override fun clientStub(proxy: suspend (
    methodName: String,
    args: Array<Any?>
) -> Any?): DumpActionsApi {
      return DumpActionsApiClientStub(proxy)
    }

  override val apiFqn: String = "fleet.plugins.dotnet.common.api.DumpActionsApi"
  override fun getSignature(methodName: String): RpcSignature {
    if (methodName == "getDumpActions")  
        return RpcSignature(methodName = methodName, parameterDescriptors = arrayOf<ParameterDescriptor>(), returnDescriptor = RemoteKind.Data(of = ListSerializer(elementSerializer = DumpAction.serializer())))  
    if (methodName == "dumpToFile")  
        // The id is sent as a plain String, and the result uses FileAddress's serializer.
        return RpcSignature(methodName = methodName, parameterDescriptors = arrayOf<ParameterDescriptor>(ParameterDescriptor(name = "id", descriptor = RemoteKind.Data(of = serializer<String>()))), returnDescriptor = RemoteKind.Data(of = FileAddress.serializer()))  
    error("fleet.plugins.dotnet.common.api.DumpActionsApi does not have method $methodName")  
  }
}
