/*
 * Keeps external library root entities in step with backend library updates.
 * backendLibrariesUpdating starts one worker that feeds each service's updates per shared project
 * root into a collector, and another that cleans up roots. replaceRoots rewrites a library's root
 * set, reusing root entities by file address and deleting roots no library references.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.attribute
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupInCollection
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.setValue
import fleet.api.FileAddress
import fleet.plugins.smartMode.protocol.LibraryUpdate
import fleet.api.child
import fleet.api.name
import fleet.api.parent
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.launchOnEachService
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty1

fun ContributionScope.backendLibrariesUpdating() {
  worker("backend libraries updating") {
    // The block gets a service and a shared project root, and its update stream is collected by a
    // collector bound to both.
    launchOnEachService { librariesService: ExternalLibrariesService, root: SharedProjectRootEntity ->
      librariesService.updates(root).collect(LibraryUpdateCollector(librariesService, root))
    }
  }
  worker("external library roots cleanup") {
    launch {
      cleanupExternalLibraryRoots()
    }
  }
}

fun lookupLibraryRoots(fileAddress: FileAddress): Collection<ExternalLibraryRootEntity> {
  // An exact match on the address wins, and the archive fallback below is tried only when it finds
  // nothing.
  val existing = lookup(ExternalLibraryRootEntity::fileAddress, fileAddress)
  if (existing.isNotEmpty())
  {
    return existing
  }
  val path = fileAddress.path
  val parent = path.parent()
  // a name ending with '!' points inside an archive; fall back to the archive file itself
  if (parent != null && path.name.endsWith('!')) {
    // For example, a path named lib.jar! under /x becomes /x/lib.jar on the same host.
    val jar = FileAddress(fileAddress.hostId, parent.child(path.name.removeSuffix("!")))
    return lookup(ExternalLibraryRootEntity::fileAddress, jar)
  }
  return emptyList()
}

/**
 * A root counts as used while any library lists it among its roots or hidden roots.
 */
internal fun ExternalLibraryRootEntity.used() = lookupInCollection(ExternalLibraryEntity::roots).isNotEmpty()
                                               || lookupInCollection(ExternalLibraryEntity::hiddenRoots).isNotEmpty()

private fun ChangeScope.deleteUnused(root: ExternalLibraryRootEntity) {
  if (!root.used()) {
    delete(root)
  }
}

internal fun ChangeScope.replaceRoots(library: ExternalLibraryEntity,
                                     property: KProperty1<ExternalLibraryEntity, Set<ExternalLibraryRootEntity>>,
                                     newRoots: Set<FileAddress>) {
  val roots = property.get(library)
  val rootsToRemove = roots.filter { !newRoots.contains(it.fileAddress) }.toSet()
  // Existing root entities are reused by address, so libraries sharing a path share one entity,
  // and only unknown addresses get a new one.
  val rootsToAdd = newRoots.map { address ->
    address.lookupOne(ExternalLibraryRootEntity::fileAddress) ?: new(ExternalLibraryRootEntity::class) {
      this.fileAddress = address
    }
  }
  // Add before removing, so a root kept by this update is never detached and then deleted.
  // The entity's set is a read-only copy: the new set is written to the attribute behind the property.
  mut.setValue(library.eid, requireNotNull(attribute(property)) { "no attribute for $property" }, roots - rootsToRemove + rootsToAdd)
  // A removed root is deleted only if no library still references it in either root set.
  rootsToRemove.forEach {
    deleteUnused(it)
  }
}
