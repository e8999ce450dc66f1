/*
 * Durable database entity tying an integer snippet identity to a document and, optionally, to a
 * chat message component, with deletion linked both ways.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class AiChatSnippetEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<AiChatSnippetEntity>(AiChatSnippetEntity::class, 4, ::AiChatSnippetEntity) {
    /**
     * Indexed, so snippets can be looked up by identity value.
     */
    val identityAttr: Required<Int> = requiredValue("identity", Int.serializer(), Indexing.INDEXED)
    /**
     * Cascade delete: removing this snippet also removes its document.
     */
    val documentAttr: Required<DocumentEntity> = requiredRef("document", RefFlags.CASCADE_DELETE)
    /**
     * Deleted by cascade: removing the referenced chat message removes this snippet.
     */
    val chatMessageAttr: Optional<ChatComponentEntity> = optionalRef("chatMessage", RefFlags.CASCADE_DELETE_BY)
  }

  var identity: Int by identityAttr

  var document: DocumentEntity by documentAttr

  var chatMessage: ChatComponentEntity? by chatMessageAttr
}
