/*
 * Database entity that pairs an editor with an in-memory channel of completion requests, so
 * producers can find an editor's queue and send requests to it.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity

import kotlinx.coroutines.channels.Channel

internal data class CompletionRequestQueueEntity(override val eid: EID) : Entity {
  companion object : EntityType<CompletionRequestQueueEntity>(CompletionRequestQueueEntity::class, CompletionRequestQueueEntityCompanionClosure) {
    /**
     * UNIQUE allows at most one queue per editor, and CASCADE_DELETE_BY deletes the queue together
     * with its editor.
     */
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    /**
     * As a transient attribute, the channel stays in memory only and is never persisted with the
     * entity.
     */
    val ChannelAttr = requiredTransient<Channel<CompletionQueueRequest>>("channel")
  }

  val editor: EditorEntity by EditorAttr

  val channel: Channel<CompletionQueueRequest> by ChannelAttr
}
