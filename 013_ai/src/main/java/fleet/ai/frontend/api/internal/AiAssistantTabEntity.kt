/*
 * Models an assistant tab whose only persisted link is a chat reference; its other attributes hold
 * the chat type, the command channels, the in-flight request and a history length. Its reference
 * to the durable shared tab carries cascade flags in both directions, so deleting either side
 * removes the other. waitingForResponse reads the optional request to tell whether a reply is
 * still pending.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

data class AiAssistantTabEntity(override val eid: Int) : Entity {
  val chat: AiChatEntity by Companion.chat
  val chatType: AiChatType by Companion.chatType

  val sendChannel: SendChannel<AiChatCommand> by Companion.sendChannel

  val receiveChannel: ReceiveChannel<AiChatCommand> by Companion.receiveChannel

  val currentRequest: Deferred<Result<*>>? by Companion.currentRequest

  val historyLength: Int by Companion.historyLength

  // note: persistence comes into play here! this entity is pointing to the other one, not in the other way around,
  // cascade delete will trigger when non-trasient one is removed
  val sharedTab: AiAssistantSharedTabEntity by Companion.sharedTab

  /**
   * A null request and a completed or cancelled one both give false; only an active Deferred gives
   * true.
   */
  fun waitingForResponse(): Boolean {
    return currentRequest?.isActive ?: false
  }

  companion object : EntityType<AiAssistantTabEntity>(AiAssistantTabEntity::class, ::AiAssistantTabEntity) {
    val chat: Required<AiChatEntity> = requiredRef("chat", RefFlags.CASCADE_DELETE_BY)

    /**
     * Transient attributes are not persisted, unlike the durable shared tab this entity
     * references.
     */
    val chatType: Required<AiChatType> = requiredTransient("chatType")

    val sendChannel: Required<SendChannel<AiChatCommand>> = requiredTransient("sendChannel")

    val receiveChannel: Required<ReceiveChannel<AiChatCommand>> = requiredTransient("receiveChannel")

    val currentRequest: Optional<Deferred<Result<*>>> = optionalTransient("currentRequest")

    val historyLength: Required<Int> = requiredTransient("historyLength")

    val sharedTab: Required<AiAssistantSharedTabEntity> = requiredRef("sharedTab", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
