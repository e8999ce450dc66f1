/*
 * Runtime implementation of ChatMetaComponentEntity. Its meta property reads and writes the
 * attribute whose id the schema object holds, through RTget and RTset.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.ai.common.ChatMessageMeta

class ChatMetaComponentEntityGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: ChatMetaComponentEntityGeneratedSchema) : BaseEntity(eid, ChatMetaComponentEntity::class, initialized), ChatMetaComponentEntity {
  override var meta: ChatMessageMeta?
    get() = RTget(entitySchema.metaAttr) as ChatMessageMeta?
    set(value) {
      RTset(entitySchema.metaAttr, value)
    }
}
