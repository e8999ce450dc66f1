package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityId
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

// After inserting a completion item, we need to wait until the text is reindexed.
// Otherwise, we may pick up a document state that contains changes between purging missing elements from the elementCache
// and the code intelligence processing the changes.
// If this happens, we might miss some elements.
// We use this simple queue-like structure to notify the caller when the CI is again ready.
data class WaitForReindexingEntity(override val eid: EntityId) : Entity {
  /**
   * Each instance is one pending wait, tied to the editor it was created for.
   */
  companion object : EntityType<WaitForReindexingEntity>(::WaitForReindexingEntity) {
    /**
     * CASCADE_DELETE_BY removes this entity when its editor is deleted, so a closed editor leaves
     * no waiter behind.
     */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }

  val editor: EditorEntity by editorAttr
}
