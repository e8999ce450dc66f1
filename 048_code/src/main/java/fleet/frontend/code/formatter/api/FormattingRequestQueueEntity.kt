package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds a transient flow of formatting requests for an editor.
 */
private data class FormattingRequestQueueEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by EditorAttr
  val flow: MutableStateFlow<Long> by FlowAttr

  companion object : EntityType<FormattingRequestQueueEntity>(FormattingRequestQueueEntity::class, ::FormattingRequestQueueEntity) {
    /**
     * Unique, so each editor has at most one queue, and the queue is deleted together with its
     * editor.
     */
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    /**
     * Transient, so the flow lives only in memory and is not persisted with the entity.
     */
    val FlowAttr = requiredTransient<MutableStateFlow<Long>>("flow")
  }
}
