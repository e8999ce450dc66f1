/*
 * Keeps a per-editor queue of completion requests as a database entity. Code that finds an
 * editor's entity can reach that editor's channel to send or read requests.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import kotlinx.coroutines.channels.Channel

internal data class CompletionRequestQueueEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  val channel: Channel<CompletionQueueRequest> by channelAttr

  companion object : EntityType<CompletionRequestQueueEntity>(CompletionRequestQueueEntity::class, ::CompletionRequestQueueEntity) {
    /**
     * UNIQUE allows at most one queue entity per editor. CASCADE_DELETE_BY removes this queue
     * entity when its editor is deleted.
     */
    val editorAttr  = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val channelAttr = requiredTransient<Channel<CompletionQueueRequest>>("channel")
  }
}
