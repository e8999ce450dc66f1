/*
 * Change-scope action that deletes one external library root entity when invoked.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.ChangeScope

internal class DeleteLibraryRoot(
  private val libraryRoot: ExternalLibraryRootEntity,
) : (ChangeScope) -> Unit {
  override operator fun invoke(change: ChangeScope) {
    change.delete(libraryRoot)
  }
}
