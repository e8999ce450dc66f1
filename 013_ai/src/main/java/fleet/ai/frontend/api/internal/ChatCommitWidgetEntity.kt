/*
 * Declares a durable chat entity that keeps a list of oid strings, the repository root they belong
 * to and optional message metadata. The companion registers the type under its parent entity types
 * and defines the attributes that the properties delegate to. Equality and hashing rest only on
 * the entity id.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ChatCommitWidgetEntity(eid: Int) : ChatPayloadComponentEntity(eid), ChatMetaComponentEntity {
  companion object : DurableEntityType<ChatCommitWidgetEntity>(ChatCommitWidgetEntity::class, ::ChatCommitWidgetEntity, ChatPayloadComponentEntity, ChatMetaComponentEntity, ChatComponentEntity) {
    val oidsAttr: Required<List<String>> = requiredValue("oids", ListSerializer(String.serializer()))
    val repositoryRootAttr: Required<FileAddress> = requiredValue("repositoryRoot", FileAddress.serializer())
  }

  var oids: List<String> by oidsAttr
  var repositoryRoot: FileAddress by repositoryRootAttr
  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.metaAttr

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    // Only the class and the eid decide equality, so two widgets that hold the same oids and root
    // are still unequal.
    if (eid != (other as ChatCommitWidgetEntity).eid) return false
    return true
  }
  override fun hashCode(): Int = eid.hashCode()
}
