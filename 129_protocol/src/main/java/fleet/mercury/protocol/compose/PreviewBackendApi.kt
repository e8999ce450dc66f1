package fleet.mercury.protocol.compose

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

/**
 * Backend side of the compose preview: what Gradle knows about the module a preview is compiled from.
 */
@Rpc
interface PreviewBackendApi : RemoteApi<Unit> {

  suspend fun getModuleInfoNeededToRunComposePreview(modulePath: String, gradleProjectId: String): ModuleInfoForComposePreviews?

  companion object : ApiKey<PreviewBackendApi> by ApiKey<PreviewBackendApi>()
}
