package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import kotlinx.serialization.builtins.serializer

/**
 * Work done on a document just before it is saved; it may suspend.
 */
interface OnSave {
  suspend fun onSave(document: DocumentEntity, documentFile: DocumentFileEntity)
}

/**
 * A registered save hook and its priority; hooks run in ascending priority order before a save.
 */
data class SaveHooksEntity(override val eid: EID) : Entity {
  val priority: Int by priorityAttr

  /** Runs the registered hook on [document] about to be saved to [documentFile]. */
  suspend fun onSave(document: DocumentEntity, documentFile: DocumentFileEntity) {
    this[onSaveAttr].onSave(document, documentFile)
  }

  companion object : EntityType<SaveHooksEntity>(SaveHooksEntity::class, ::SaveHooksEntity) {
    val priorityAttr: Required<Int> = requiredValue("priority", Int.serializer())
    /**
     * Transient, since a hook is code held only in memory.
     */
    val onSaveAttr: Required<OnSave> = requiredTransient("onSave")
  }
}
