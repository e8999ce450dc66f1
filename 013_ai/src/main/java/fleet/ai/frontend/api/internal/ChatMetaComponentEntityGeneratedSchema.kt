/*
 * Factory holding the meta attribute id; every entity it creates gets this schema, so its
 * accessors use that id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.EntityFactory

class ChatMetaComponentEntityGeneratedSchema(val metaAttr: Long) : EntityFactory {
  override fun create(eid: EID, initialized: Boolean): ChatMetaComponentEntity {
    return ChatMetaComponentEntityGeneratedImpl(eid, initialized, this)
  }
}
