/*
 * Defines a rhizomedb entity that marks one FSEntry through a single required reference.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.filetree.fsentry.internal.FSEntry

data class RenamingFileInTreeEntity(override val eid: EID) : Entity {
  companion object : EntityType<RenamingFileInTreeEntity>(RenamingFileInTreeEntity::class, ::RenamingFileInTreeEntity) {
    /**
     * CASCADE_DELETE_BY means deleting the referenced FSEntry also deletes this entity.
     */
    val FsEntryAttr = requiredRef<FSEntry>("fsEntry", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getFsEntryAttribute") val fsEntryAttr get() = FsEntryAttr
  }

  val fsEntry: FSEntry by FsEntryAttr
}
