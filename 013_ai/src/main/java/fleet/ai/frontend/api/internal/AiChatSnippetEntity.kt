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
     * Indexed so snippets can be looked up by their integer identity.
     */
    val IdentityAttr: Required<Int> = requiredValue("identity", Int.serializer(), Indexing.INDEXED)
    /**
     * Deleting this snippet cascades to its document.
     */
    val DocumentAttr: Required<DocumentEntity> = requiredRef("document", RefFlags.CASCADE_DELETE)
    /**
     * Cascade runs the other way: the snippet is deleted when its referenced chat message is
     * deleted. May be absent.
     */
    val ChatMessageAttr: Optional<ChatComponentEntity> = optionalRef("chatMessage", RefFlags.CASCADE_DELETE_BY)
  }

  var identity: Int by IdentityAttr

  var document: DocumentEntity by DocumentAttr

  var chatMessage: ChatComponentEntity? by ChatMessageAttr
}
