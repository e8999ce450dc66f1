/*
 * Implements the device-manager API by sending every call to one supplied handler, with the member
 * name and an array of the arguments in parameter order. Each method casts the handler's untyped
 * result back to its declared return type, so the handler has to return a value of that type. A
 * null or mismatched value makes the cast throw in the caller. Apart from the handler, no state is
 * held, so calls do not depend on each other.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.DownloadImageResult
import fleet.mercury.protocol.avdmanager.SystemImageResult

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

class MercuryAvdManagerApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : MercuryAvdManagerApi {
  /**
   * An unchecked cast to a generic type checks only the raw type at run time, so a List holding
   * other elements passes here and fails later, when an element is read as an AvdDefinition.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun getAvailableAvdDefinitions(): List<AvdDefinition> {
    val method = "getAvailableAvdDefinitions"
    // With no arguments, an empty array is sent rather than null.
    return invocationHandler(method, emptyArray()) as List<AvdDefinition>
  }

  override suspend fun getDefaultUserProperties(definition: AvdDefinition, systemImage: AvdSystemImage): AvdProperties {
    val method = "getDefaultUserProperties"
    return invocationHandler(method, arrayOf<Any?>(definition, systemImage)) as AvdProperties
  }

  /**
   * The result is cast from Any?, so a null result throws here instead of being read as false.
   */
  override suspend fun coldBoot(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    val method = "coldBoot"
    return invocationHandler(method, arrayOf<Any?>(projectId, androidDeviceInfo)) as Boolean
  }

  /**
   * Only the Flow itself is checked here; a wrongly typed item fails later, when it is collected
   * and used as a SystemImageResult.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun getSystemImagesFor(
    definition: AvdDefinition, forceRefresh: Boolean, projectRootId: ProjectRootId
  ): Flow<SystemImageResult> {
    val method = "getSystemImagesFor"
    return invocationHandler(method, arrayOf<Any?>(definition, forceRefresh, projectRootId)) as Flow<SystemImageResult>
  }

  /**
   * As with the Flow, only Deferred is checked here, so a wrong result type shows up only after
   * await.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun tryDownloadImage(systemImage: AvdSystemImage, projectRootId: ProjectRootId): Deferred<DownloadImageResult> {
    val method = "tryDownloadImage"
    return invocationHandler(method, arrayOf<Any?>(systemImage, projectRootId)) as Deferred<DownloadImageResult>
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun createAvd(
    definition: AvdDefinition, systemImage: AvdSystemImage, properties: AvdProperties, projectRootId: ProjectRootId
  ): Deferred<Boolean> {
    val method = "createAvd"
    // The array keeps parameter order, from definition at index 0 to the project root at index 3.
    return invocationHandler(method, arrayOf<Any?>(definition, systemImage, properties, projectRootId)) as Deferred<Boolean>
  }

  override suspend fun startAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    val method = "startAvd"
    return invocationHandler(method, arrayOf<Any?>(projectId, androidDeviceInfo)) as Boolean
  }

  override suspend fun stopAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    val method = "stopAvd"
    return invocationHandler(method, arrayOf<Any?>(projectId, androidDeviceInfo)) as Boolean
  }

  override suspend fun acceptAllLicenses(licenseSet: Set<String>): Boolean {
    val method = "acceptAllLicenses"
    return invocationHandler(method, arrayOf<Any?>(licenseSet)) as Boolean
  }

  override suspend fun getSdkRoot(androidDeviceInfo: AndroidDeviceInfo): String {
    val method = "getSdkRoot"
    // A null or non-String result throws at this cast.
    return invocationHandler(method, arrayOf<Any?>(androidDeviceInfo)) as String
  }

  override suspend fun wipeAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    val method = "wipeAvd"
    return invocationHandler(method, arrayOf<Any?>(projectId, androidDeviceInfo)) as Boolean
  }

  override suspend fun deleteAvd(projectId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    val method = "deleteAvd"
    return invocationHandler(method, arrayOf<Any?>(projectId, androidDeviceInfo)) as Boolean
  }
}
