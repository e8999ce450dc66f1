/*
 * Supplies a single entity type, FSExternalLibraryRoot, to the database through the
 * EntityTypeProvider interface.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object FSDEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      FSExternalLibraryRoot
    )
}
