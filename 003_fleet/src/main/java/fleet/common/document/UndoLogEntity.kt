/*
 * Declares a durable database entity that holds one author's undo history for an edit log. Its
 * attributes are defined once in the companion object and read back through delegated properties,
 * and the kernel builds instances from an entity id.
 */
package fleet.common.document

import andel.undo.CompositionCache
import andel.undo.DocumentUndoGroup
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import fleet.util.bifurcan.List
import kotlinx.serialization.builtins.serializer

data class UndoLogEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<UndoLogEntity>(UndoLogEntity::class, ::UndoLogEntity) {
    val EditLogEntityAttr: Required<EditLogEntity> = requiredRef("editLogEntity", RefFlags.CASCADE_DELETE_BY)
    val AuthorAttr: Required<UserEntity> = requiredRef("author", RefFlags.CASCADE_DELETE_BY)
    /**
     * The undo stack is given an explicit list serializer so that it can be persisted.
     */
    val UndoStackAttr: Required<List<DocumentUndoGroup>> = requiredValue("undoStack", List.serializer(DocumentUndoGroup.serializer()))
    val OpenForMergeAttr: Required<Boolean> = requiredValue("openForMerge", Boolean.serializer())
    /**
     * This attribute is optional and has no serializer, so the property below yields null until a
     * cache is set.
     */
    val UndoBaseOperationCacheAttr: Optional<CompositionCache> = optionalTransient("undoBaseOperationCache")
  }

  val editLogEntity: EditLogEntity by EditLogEntityAttr
  val author: UserEntity by AuthorAttr
  val undoStack: List<DocumentUndoGroup> by UndoStackAttr
  val openForMerge: Boolean by OpenForMergeAttr
  val undoBaseOperationCache: CompositionCache? by UndoBaseOperationCacheAttr
}
