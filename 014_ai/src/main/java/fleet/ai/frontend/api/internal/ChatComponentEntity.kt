/*
 * Declares the attributes shared by entities that belong to a chat: a required parent chat
 * reference, a timestamp, a hidden flag and an optional finished flag. Each one is exposed as a
 * delegated property backed by the companion's attribute definitions.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

/**
 * Component for entities that belong to a chat.
 */
abstract class ChatComponentEntity(override val eid: Int) : Entity {

  companion object : Mixin<ChatComponentEntity>(ChatComponentEntity::class, 2) {
    val ParentChatAttr = requiredRef<AiChatEntity>("parentChat", RefFlags.CASCADE_DELETE_BY)
    val TimeAttr = requiredValue("time", Long.serializer())
    val HiddenAttr = requiredValue("hidden", Boolean.serializer())
    /**
     * This attribute is optional, so `finished` reads null until it is set.
     */
    val FinishedAttr = optionalValue("finished2", Boolean.serializer())
  }

  var parentChat by ParentChatAttr
  var time by TimeAttr
  var hidden by HiddenAttr
  var finished by FinishedAttr

  /**
   * Defaults to false; ChatMessageEntity overrides it to check its payload.
   */
  open fun isUserMsg(): Boolean {
    return false
  }
}
