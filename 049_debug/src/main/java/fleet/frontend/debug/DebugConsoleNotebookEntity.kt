/*
 * Rhizome entity that links one debug console to one notebook under a title-and-cwd id. The parent
 * and notebook refs are flagged CASCADE_DELETE_BY, so this link entity is deleted when either of
 * them is deleted.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

internal data class DebugConsoleNotebookEntity(override val eid: Int) : Entity {
  val notebookId: DebugConsoleNotebookId by NotebookIdAttr
  val parent: DebugConsoleEntity by ParentAttr
  val notebook: NotebookEntity by NotebookAttr

  companion object : EntityType<DebugConsoleNotebookEntity>(DebugConsoleNotebookEntity::class, ::DebugConsoleNotebookEntity) {
    /**
     * A unique index means a given id value can belong to at most one such entity, so lookups by
     * id give zero or one result.
     */
    val NotebookIdAttr = requiredTransient<DebugConsoleNotebookId>("notebookId", Indexing.UNIQUE)
    @get:JvmName("notebookIdAttr") val notebookIdAttr get() = NotebookIdAttr
    val ParentAttr = requiredRef<DebugConsoleEntity>("parent", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("parentAttr") val parentAttr get() = ParentAttr
    /**
     * This ref also has CASCADE_DELETE, so deleting this link entity deletes its notebook as well.
     */
    val NotebookAttr = requiredRef<NotebookEntity>("notebook", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("notebookAttr") val notebookAttr get() = NotebookAttr
  }
}
