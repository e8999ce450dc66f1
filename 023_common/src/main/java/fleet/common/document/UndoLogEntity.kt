package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy

/**
 * The CascadeDeleteBy marks below tie this entity's lifetime to its edit log and its author.
 */
interface UndoLogEntity : fleet.kernel.SharedEntity {
  @CascadeDeleteBy
  var editLogEntity: fleet.common.document.EditLogEntity
  @CascadeDeleteBy
  var author: fleet.common.user.UserEntity
  /**
   * Held as a bifurcan list so updates can share structure with prior values.
   */
  var undoStack: fleet.util.bifurcan.List<andel.undo.DocumentUndoGroup>
  var openForMerge: Boolean
  var undoBaseOperationCache: andel.undo.CompositionCache?
}
