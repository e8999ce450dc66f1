package fleet.common.code.packages

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.topology.hostId

/**
 * Asks the package services on the directory's host in turn and returns the first non-empty package name.
 */
suspend fun findPackage(directory: FileAddress?, mediaType: MediaType): String? {
  // A null directory gives null without asking any service.
  return when(directory) {
    null -> null
    else -> byEntityType(PackageService::class).filter { service ->
      service.provider.hostId == directory.hostId
    }.firstNotNullOfOrNull { service ->
      service.findPackageByDirectory(directory, mediaType)?.takeIf { packageName ->
        packageName.isNotEmpty()
      }
    }
  }
}
