package fleet.common.run.api

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity

// Looks up the shared project roots registered for the given file address.
internal object RunTasksGuessLocationParentProjectRootsClosure : (FileAddress) -> Iterable<SharedProjectRootEntity> {
  /**
   * Returns every root whose file address equals the argument; empty when none match, possibly
   * several.
   */
  override fun invoke(it: FileAddress): Iterable<SharedProjectRootEntity> = entities(SharedProjectRootEntity.FileAddressAttr, it)
}
