/*
 * Declares a database entity type that links one editor to an in-memory MutableStateFlow<Long>.
 */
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
internal data class FormattingRequestQueueEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  val flow: MutableStateFlow<Long> by flowAttr

  companion object : EntityType<FormattingRequestQueueEntity>(FormattingRequestQueueEntity::class, ::FormattingRequestQueueEntity) {
    /**
     * UNIQUE allows at most one queue per editor. CASCADE_DELETE_BY deletes the queue along with
     * its editor.
     */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    /**
     * The flow is stored as a transient value.
     */
    val flowAttr = requiredTransient<MutableStateFlow<Long>>("flow")
  }
}
