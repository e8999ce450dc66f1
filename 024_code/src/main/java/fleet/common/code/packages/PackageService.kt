/*
 * Finds the package for a directory by asking each PackageApi provider whose endpoint runs on the
 * directory's host, returning the first non-empty answer or null.
 */
package fleet.common.code.packages

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.topology.all
import fleet.protocol.code.packages.PackageApi

suspend fun findPackage(directory: FileAddress?, mediaType: MediaType): String? {
    if (directory == null) return null

    val localPackageApi = all(PackageApi).filter { it.provider.endpoint.runningOnHostId == directory.hostId }

    localPackageApi.forEach { localApi ->
        val result = localApi.api.findPackageByDirectory(directory, mediaType)
        // A null or empty result falls through to the next provider.
        if(!result.isNullOrEmpty()) {
            return result
        }
    }

    return null
}
