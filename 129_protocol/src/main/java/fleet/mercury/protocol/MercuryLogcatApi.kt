package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.mercury.protocol.logcat.LogcatMessage
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

/**
 * Logcat API, controls reading logcat from the device.
 */
@Rpc
interface MercuryLogcatApi : RemoteApi<Unit> {
  /**
   * Returns a flow of logcat messages from the device.
   */
  suspend fun readLogcat(projectRootId: ProjectRootId, deviceSerial: String, appIds: List<String>): Flow<List<LogcatMessage>>

  /**
   * Clears the logcat of the device.
   */
  suspend fun clearLogcat(projectRootId: ProjectRootId, deviceSerial: String): Deferred<List<LogcatMessage>>

  /**
   * Registers the API key used to look up this service. requireNotNull throws
   * IllegalArgumentException when initializing the companion if the descriptor is null or fails
   * the cast to RemoteApiDescriptor<MercuryLogcatApi>. metaSerializer is Unit, so this API carries
   * no connection metadata.
   */
  companion object : ApiKey<MercuryLogcatApi> by ApiKey.build(
    descriptor = requireNotNull(MercuryLogcatApiRemoteApiDescriptorImpl?.let { it as? RemoteApiDescriptor<MercuryLogcatApi> }) {
      "Couldn't get remoteApiDescriptor for ${MercuryLogcatApi::class}, enable RPC plugin"
    },
    metaSerializer = Unit.serializer()
  )
}
