/*
 * Records in the database that a file-tree entry is being deleted, pairing that entry with the Job
 * doing the deletion.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.filetree.fsentry.internal.FSEntry
import kotlinx.coroutines.Job

data class DeletingFileInTreeEntity(override val eid: Int) : Entity {
  companion object : EntityType<DeletingFileInTreeEntity>(DeletingFileInTreeEntity::class, ::DeletingFileInTreeEntity) {
    /**
     * UNIQUE allows at most one such record per entry, and CASCADE_DELETE_BY removes the record
     * when its entry is deleted.
     */
    val FsEntryAttr = requiredRef<FSEntry>("fsEntry", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getFsEntryAttribute") val fsEntryAttr get() = FsEntryAttr
    val JobAttr = requiredTransient<Job>("job")
    @get:JvmName("getJobAttribute") val jobAttr get() = JobAttr
  }

  val fsEntry: FSEntry by FsEntryAttr
  val job: Job by JobAttr
}
