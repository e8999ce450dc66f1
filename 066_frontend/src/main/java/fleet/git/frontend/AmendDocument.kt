/*
 * Stores a working-copy document together with its amend copy as a database entity, and ties the
 * entity to both documents through CASCADE_DELETE_BY references.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity

internal data class AmendDocument(override val eid: EID) : Entity {
  companion object : EntityType<AmendDocument>(AmendDocument::class, ::AmendDocument) {
    val WorkingCopyAttr = requiredRef<DocumentEntity>("workingCopy", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    /**
     * JvmName avoids a JVM getter clash with WorkingCopyAttr, whose default getter would have the
     * same name.
     */
    @get:JvmName("getWorkingCopyAttribute") val workingCopyAttr get() = WorkingCopyAttr
    val AmendCopyAttr = requiredRef<DocumentEntity>("amendCopy", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getAmendCopyAttribute") val amendCopyAttr get() = AmendCopyAttr
  }

  val workingCopy by WorkingCopyAttr
  val amendCopy by AmendCopyAttr
}
