/*
 * Defines the RPC contract for managing Android virtual devices within a project. Devices are
 * started, cold-booted, stopped, wiped and deleted, and a device is created from a definition, a
 * system image and properties that other calls in this contract return. Calls whose work can take
 * a while return a Flow or Deferred instead of a plain value.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.DownloadImageResult
import fleet.mercury.protocol.avdmanager.SystemImageResult
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

@Rpc
interface MercuryAvdManagerApi : RemoteApi<Unit> {
  /**
   * Each lifecycle call acts on one device in one project and reports success as a Boolean.
   */
  suspend fun startAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean

  suspend fun coldBoot(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean

  suspend fun stopAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean

  suspend fun wipeAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean

  suspend fun deleteAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean

  suspend fun getAvailableAvdDefinitions(): List<AvdDefinition>

  /**
   * A Flow lets several image results arrive over time instead of as one finished list.
   */
  suspend fun getSystemImagesFor(definition: AvdDefinition, forceRefresh: Boolean, projectRootId: ProjectRootId): Flow<SystemImageResult>

  /**
   * The returned Deferred lets the caller await the download result apart from this call.
   */
  suspend fun tryDownloadImage(systemImage: AvdSystemImage, projectRootId: ProjectRootId): Deferred<DownloadImageResult>

  suspend fun getDefaultUserProperties(definition: AvdDefinition, systemImage: AvdSystemImage): AvdProperties

  suspend fun acceptAllLicenses(licenseSet: Set<String>): Boolean

  suspend fun createAvd(
    definition: AvdDefinition,
    systemImage: AvdSystemImage,
    properties: AvdProperties,
    projectRootId: ProjectRootId
  ): Deferred<Boolean>

  suspend fun getSdkRoot(androidDeviceInfo: AndroidDeviceInfo): String

  /**
   * The companion is also the lookup key for this API, built from remoteApiDescriptor for the
   * interface.
   */
  companion object : ApiKey<MercuryAvdManagerApi> by ApiKey(remoteApiDescriptor<MercuryAvdManagerApi>())
}
