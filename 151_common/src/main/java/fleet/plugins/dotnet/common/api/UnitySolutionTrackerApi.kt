/*
 * Declares a remote call that reports whether the project is a Unity one; the companion key pairs
 * the interface with its descriptor and a Unit serializer.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface UnitySolutionTrackerApi : RemoteApi<Unit> {
  companion object : ApiKey<UnitySolutionTrackerApi> by ApiKey.build(UnitySolutionTrackerApiRemoteApiDescriptorImpl,
                                                                     Unit.serializer())

  suspend fun isUnityProject(): Boolean
}
