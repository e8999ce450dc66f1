/*
 * Backs each OpenedTaggedDocument property with a database attribute: getters read through RTget
 * and setters write through RTset, using the attribute ids held by the schema passed at
 * construction.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class OpenedTaggedDocumentGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: OpenedTaggedDocumentGeneratedSchema) : BaseEntity(eid, OpenedTaggedDocument::class, initialized), OpenedTaggedDocument {
  /**
   * The cast throws if the stored value is null or not a DocumentRetainerEntity, and the other two
   * getters behave the same way.
   */
  public override var documentRetainer: DocumentRetainerEntity
    get() = RTget(entitySchema.documentRetainerAttr) as DocumentRetainerEntity
    set(value) {
      RTset(entitySchema.documentRetainerAttr, value)
    }
  
  public override var taggedFileAddress: TaggedFileAddress
    get() = RTget(entitySchema.taggedFileAddressAttr) as TaggedFileAddress
    set(value) {
      RTset(entitySchema.taggedFileAddressAttr, value)
    }
  
  public override var userEntity: Entity
    get() = RTget(entitySchema.userEntityAttr) as Entity
    set(value) {
      RTset(entitySchema.userEntityAttr, value)
    }
}
