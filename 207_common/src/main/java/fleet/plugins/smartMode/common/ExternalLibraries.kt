/*
 * Mirrors each project root's external libraries, as reported by its libraries service, into the
 * local database. A worker subscribes once per service and applies every update inside a change:
 * Put creates or reuses a library entity and syncs its regular and hidden roots through
 * replaceRoots, while Remove deletes the entity. Root entities are shared by file address, and
 * replaceRoots deletes a detached root only when used() finds no library referring to it.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.remove
import fleet.api.FileAddress
import fleet.common.backend.ExternalLibraryEntity
import fleet.common.backend.ExternalLibraryRootEntity
import fleet.common.fs.launchOnEachService
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.plugins.smartMode.protocol.ExternalLibrariesApi
import fleet.plugins.smartMode.protocol.LibraryUpdate
import fleet.rpc.client.durable
import kotlinx.coroutines.launch

internal fun ContributionScope.backendLibrariesUpdating() {
  worker("backend libraries updating") {
    launchOnEachService(ExternalLibrariesApi) { projectRoot, librariesService ->
      durable {
        librariesService.api.subscribeForLibrariesUpdates(projectRoot.id)
          .collect { update ->
            change {
              when (update) {
                is LibraryUpdate.Put -> {
                  // An entity already found by id is reused, and the attributes below are set only
                  // when a new one is created.
                  val entity = entityOnNonUniqueAttribute(ExternalLibraryEntity.idAttr, update.id) ?: new_(ExternalLibraryEntity) {
                    it.set(ExternalLibraryEntity.idAttr, update.library.id)
                    it.set(ExternalLibraryEntity.librariesServiceProviderAttr, librariesService.provider)
                    it.set(ExternalLibraryEntity.nameAttr, update.library.name)
                    it.set(ExternalLibraryEntity.projectRootAttr, projectRoot)
                    it.set(ExternalLibraryEntity.testStringAttr, update.library.testString)
                  }
                  // toSet drops duplicate addresses before syncing.
                  replaceRoots(entity, ExternalLibraryEntity.rootsAttr, update.library.roots.toSet())
                  replaceRoots(entity, ExternalLibraryEntity.hiddenRootsAttr, update.library.hiddenRoots.toSet())
                }
                is LibraryUpdate.Remove -> {
                  entityOnNonUniqueAttribute(ExternalLibraryEntity.idAttr, update.id)?.let {
                    it.delete()
                  }
                }
              }
            }
          }
      }
    }
  }
  worker("external library roots cleanup") {
    launch(block = ExternalLibrariesBackendLibrariesUpdatingClosure2x1())
  }
}

/**
 * Only roots that no library references, in either attribute, are deleted.
 */
private fun ChangeScope.deleteUnused(root: ExternalLibraryRootEntity) {
  if (!root.used()) {
    root.delete()
  }
}


// Makes the given attribute of the library point exactly at the given roots; detached roots are deleted once nothing refers to them.
internal fun ChangeScope.replaceRoots(entity: ExternalLibraryEntity,
                                      rootsAttribute: Attributes<ExternalLibraryEntity>.Many<ExternalLibraryRootEntity>,
                                      roots: Set<FileAddress>) {
  // This is computed before any adds. For example, with current {A, B} and new {B, C}, A is
  // removed and B and C are added, with B already present.
  val rootsToRemove = entity[rootsAttribute].filter { roots.contains(it.fileAddress).not() }.toSet()
  val rootsToAdd = roots.map { address ->
    entityOnNonUniqueAttribute(ExternalLibraryRootEntity.fileAddressAttr, address) ?: new_(ExternalLibraryRootEntity) {
      it.set(ExternalLibraryRootEntity.fileAddressAttr, address)
    }
  }
  rootsToAdd.forEach { root -> entity.add(rootsAttribute, root) }
  rootsToRemove.forEach { root ->
    entity.remove(rootsAttribute, root)
    // The check comes after the unlink, so a root still held by another library or by the other
    // attribute survives.
    deleteUnused(root)
  }
}

internal fun ExternalLibraryRootEntity.used(): Boolean =
  entities(ExternalLibraryEntity.rootsAttr, this).isNotEmpty() ||
  entities(ExternalLibraryEntity.hiddenRootsAttr, this).isNotEmpty()
