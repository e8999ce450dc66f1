/*
 * Mixin that gives an entity an optional ChatMessageMeta, serialized with its own serializer; null
 * means no meta is set.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import fleet.ai.common.ChatMessageMeta

interface ChatMetaComponentEntity : Entity {
  var meta: ChatMessageMeta?

  companion object : Mixin<ChatMetaComponentEntity>(ChatMetaComponentEntity::class) {
    val metaAttr: Optional<ChatMessageMeta> = optionalValue("meta", ChatMessageMeta.serializer())
  }
}
