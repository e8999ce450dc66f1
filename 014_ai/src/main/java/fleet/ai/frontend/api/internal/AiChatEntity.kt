/*
 * Stores one AI chat as a durable database entity; the instance properties read and write the
 * attributes that the companion declares.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.ai.frontend.api.AiChatType
import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class AiChatEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<AiChatEntity>(AiChatEntity::class, 4, ::AiChatEntity) {
    val nameAttr = requiredValue("name", String.serializer())
    val dateAttr = requiredValue("date", Long.serializer())
    val sourceAttr = requiredValue("source", AiChatSource.serializer())
    val typeAttr = optionalValue("type", AiChatType.serializer())
    /**
     * Flagged CASCADE_DELETE, so deleting a chat also deletes its snippets.
     */
    val snippetsAttr = manyRef<AiChatSnippetEntity>("snippets", RefFlags.CASCADE_DELETE)
  }

  var uid: UID by Durable.id
  var name: String by nameAttr
  var date: Long by dateAttr
  var source: AiChatSource by sourceAttr
  /**
   * Only type is optional, so it may be null; name, date and source are required.
   */
  var type: AiChatType? by typeAttr

  val snippets: Set<AiChatSnippetEntity> by snippetsAttr
}
