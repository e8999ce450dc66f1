/*
 * Client-side package service that forwards each call by name to a supplied handler.
 */
package fleet.common.code.packages

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.packages.PackageApi
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType

internal class PackageServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : PackageService, ServiceEntity<PackageApi> by DetachedServiceEntity() {
  /**
   * Arguments go to the handler in declared order, and the result is cast, so a result that is
   * neither a string nor null throws ClassCastException.
   */
  override suspend fun findPackageByDirectory(directoryAddress: FileAddress, mediaType: MediaType): String? =
    invocationHandler("findPackageByDirectory", arrayOf(directoryAddress, mediaType)) as String?
}
