/*
 * Maps the tracker API's single method name to its RPC signature, builds client stubs that forward
 * calls through a proxy, and dispatches incoming calls by name to a local implementation.
 */
package fleet.plugins.dotnet.common.api

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object UnitySolutionTrackerApiRemoteApiDescriptorImpl : RemoteApiDescriptor<UnitySolutionTrackerApi> {
  override val apiFqn: String get() {
    return "fleet.plugins.dotnet.common.api.UnitySolutionTrackerApi"
  }

  /**
   * Only "isUnityProject" is known, with no parameters and a Boolean returned as serialized data;
   * any other name reaches error() and throws IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "isUnityProject" -> return RpcSignature(name = "isUnityProject",
                                              parameters = arrayOf(),
                                              remoteKind = RemoteKind.Data(Boolean.serializer()))
    }

    error("fleet.plugins.dotnet.common.api.UnitySolutionTrackerApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): UnitySolutionTrackerApi {
    return UnitySolutionTrackerApiClientStub(proxy)
  }

  /**
   * Ignores args because the one method takes none.
   */
  override suspend fun call(impl: UnitySolutionTrackerApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "isUnityProject" -> return impl.isUnityProject()
    }

    error("fleet.plugins.dotnet.common.api.UnitySolutionTrackerApi does not have method $methodName")
  }
}
