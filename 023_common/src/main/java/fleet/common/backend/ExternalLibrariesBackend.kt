package fleet.common.backend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.smartMode.protocol.LibraryUpdate

/** Applies the library updates a backend sends for a project root. */
internal object ExternalLibrariesBackend {
  /**
   * A Put makes the library if it is new (an existing one keeps its name, service and root) and
   * replaces its roots; a Remove deletes the library. Visible and hidden roots are replaced independently: one
   * address may sit in both.
   */
  fun ChangeScope.update(update: LibraryUpdate, librariesService: ExternalLibrariesService, root: SharedProjectRootEntity) {
    when (update) {
      is LibraryUpdate.Put -> {
        val libraryEntity = update.id.lookupOne(ExternalLibraryEntity::id) ?: new(ExternalLibraryEntity::class) {
          this.id = update.library.id
          this.librariesService = librariesService
          this.name = update.library.name
          this.projectRoot = root
          this.testString = update.library.testString
        }
        replaceRoots(libraryEntity, ExternalLibraryEntity::roots, update.library.roots.toSet())
        replaceRoots(libraryEntity, ExternalLibraryEntity::hiddenRoots, update.library.hiddenRoots.toSet())
      }
      is LibraryUpdate.Remove -> update.id.lookupOne(ExternalLibraryEntity::id)?.let { delete(it) }
    }
  }
}
