/*
 * Creates chat component entities inside a shared change scope: snippet attachments, agent
 * messages, plain messages and commit widgets. Each builder wraps its work in withKey and sets its
 * own attributes on the new entity. It then calls the private init, which writes the attributes
 * that every component here shares: the workspace storage key, a creation timestamp, the parent
 * chat, and the hidden and finished flags.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import com.jetbrains.rhizomedb.EntityBuilder
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.ChatMessageMeta
import fleet.api.FileAddress
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.withKey
import fleet.util.UID

fun SharedChangeScope.ChatSnippetAttachmentEntity(
    uid: UID,
    attachment: fleet.ai.common.AiChatSnippetAttach,
    parentChat: AiChatEntity,
    snippet: AiChatSnippetEntity,
    iconKey: String? = null,
    hidden: Boolean = false,
): ChatSnippetAttachmentEntity {
    // Attachments are always created finished; callers can only choose whether they are hidden.
    return withKey(uid) {
        ChatSnippetAttachmentEntity.new {
            it[ChatSnippetAttachmentEntity.attachmentAttr] = attachment
            it[ChatSnippetAttachmentEntity.snippetAttr] = snippet
            it[ChatSnippetAttachmentEntity.iconKeyAttr] = iconKey
            it.init(parentChat = parentChat, hidden = hidden, finished = true)
        }
    }
}

fun SharedChangeScope.ChatAgentMessageEntity(uid: UID, parentChat: AiChatEntity, messageChunked: List<ChatMessageChunk>, meta: ChatMessageMeta?, data: AiAgentData, finished: Boolean): ChatAgentMessageEntity {
    return withKey(uid) {
        ChatAgentMessageEntity.new {
            it[ChatMetaComponentEntity.metaAttr] = meta
            it[ChatAgentMessageEntity.chunkedContentAttr] = messageChunked
            it[ChatAgentMessageEntity.agentDataAttr] = data
            // init writes the same finished value again, so the result is unchanged.
            it[ChatComponentEntity.finishedAttr] = finished
            // Agent messages are never created hidden.
            it.init(parentChat, false, finished)
        }
    }
}

fun SharedChangeScope.ChatMessageEntity(message: LLMChatMessage, chunkedContent: List<ChatMessageChunk>?, parentChat: AiChatEntity, messageUID: UID, meta: ChatMessageMeta? = null, hidden: Boolean = false, finished: Boolean = true, isContextReset: Boolean = false, modified: Boolean = false): ChatMessageEntity {
    return withKey(messageUID) {
        ChatMessageEntity.new {
            it[ChatMessageEntity.chunkedContentAttr] = chunkedContent
            it[ChatPayloadComponentEntity.messageAttr] = message
            it[ChatMessageEntity.messageUIDAttr] = messageUID
            it[ChatMetaComponentEntity.metaAttr] = meta
            // The context reset and modified flags are written only when true, so otherwise these
            // attributes stay unset rather than being stored as false.
            if (isContextReset) it[ChatMessageEntity.contextResetAttr] = true
            if (modified) it[ChatMessageEntity.modifiedAttr] = true
            it.init(parentChat = parentChat, hidden = hidden, finished = finished)
        }
    }
}

fun SharedChangeScope.ChatCommitWidgetEntity(oids: List<String>, repositoryRoot: FileAddress, parentChat: AiChatEntity, message: LLMChatMessage, hidden: Boolean = false, meta: ChatMessageMeta?): ChatCommitWidgetEntity {
    // Keyed by the list of commit ids instead of a UID.
    return withKey(oids) {
        ChatCommitWidgetEntity.new {
            it[ChatCommitWidgetEntity.oidsAttr] = oids
            it[ChatCommitWidgetEntity.repositoryRootAttr] = repositoryRoot
            it[ChatPayloadComponentEntity.messageAttr] = message
            it[ChatMetaComponentEntity.metaAttr] = meta
            it.init(parentChat = parentChat, hidden = hidden, finished = true)
        }
    }
}

/**
 * Called last in each builder. The timestamp comes from the wall clock in milliseconds at the
 * moment the entity is built.
 */
private fun EntityBuilder.Target<out ChatComponentEntity>.init(parentChat: AiChatEntity, hidden: Boolean, finished: Boolean) {
    // Sets Durable's storage key to the workspace key, as for every component built here.
    this[Durable.storageKeyAttr] = workspaceDbStorageKey
    this[ChatComponentEntity.timeAttr] = System.currentTimeMillis()
    this[ChatComponentEntity.parentChatAttr] = parentChat
    this[ChatComponentEntity.hiddenAttr] = hidden
    this[ChatComponentEntity.finishedAttr] = finished
}
