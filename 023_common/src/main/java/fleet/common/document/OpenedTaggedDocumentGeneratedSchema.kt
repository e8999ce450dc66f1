/*
 * Holds the three OpenedTaggedDocument attribute ids and creates entity instances bound to them.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class OpenedTaggedDocumentGeneratedSchema(val documentRetainerAttr: Long, val taggedFileAddressAttr: Long, val userEntityAttr: Long) : EntityFactory {
  /**
   * Passing this lets each instance resolve its properties through these ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = OpenedTaggedDocumentGeneratedImpl(eid, initialized, this)
}
