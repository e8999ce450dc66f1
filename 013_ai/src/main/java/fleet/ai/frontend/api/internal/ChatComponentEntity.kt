/*
 * Base entity for items inside a chat. It stores the owning chat, a timestamp, a hidden flag and
 * an optional finished flag as database attributes that subclasses share.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

abstract class ChatComponentEntity(override val eid: EID) : Entity {
  var parentChat by parentChatAttr
  var time by timeAttr
  var hidden by hiddenAttr
  var finished by finishedAttr

  /**
   * False by default; subclasses override it to allow regeneration.
   */
  open fun canRegenerate(): Boolean = false

  /** Whether this component is a message the user wrote; only a chat message can be one. */
  open fun isUserMsg(): Boolean = false

  companion object : Mixin<ChatComponentEntity>(ChatComponentEntity::class, 2) {
    /**
     * Deleting the referenced chat also deletes this component.
     */
    val parentChatAttr: Required<AiChatEntity> = requiredRef("parentChat", RefFlags.CASCADE_DELETE_BY)
    val timeAttr: Required<Long> = requiredValue("time", Long.serializer())
    val hiddenAttr: Required<Boolean> = requiredValue("hidden", Boolean.serializer())
    /**
     * Stored under the name "finished2"; an unset value reads as null.
     */
    val finishedAttr: Optional<Boolean> = optionalValue("finished2", Boolean.serializer())
  }
}
