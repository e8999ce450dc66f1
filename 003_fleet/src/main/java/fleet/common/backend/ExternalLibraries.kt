/*
 * Finds external library root entities for a file address, retrying once with a trailing '!'
 * dropped from the last path segment when nothing matches directly.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress

fun lookupLibraryRoots(fileAddress: FileAddress): Collection<ExternalLibraryRootEntity> {
  val entities = entities(ExternalLibraryRootEntity.fileAddressAttr, fileAddress)

  if(entities.isNotEmpty())return entities

  val path = fileAddress.path
  var parent = path.parent()
  // Retry under the parent with the trailing '!' removed from the name
  if(parent != null && path.name.endsWith('!')) {
    // For example, "lib.jar!" becomes "lib.jar" under the same parent and host; removeSuffix
    // strips only one '!'.
    val newPath = parent.child(path.name.removeSuffix("!"))
    return entities(ExternalLibraryRootEntity.fileAddressAttr, FileAddress(fileAddress.hostId, newPath))
  } else {
    // A path with no parent, or a name without a trailing '!', gets an empty result.
    return emptyList()
  }
}
