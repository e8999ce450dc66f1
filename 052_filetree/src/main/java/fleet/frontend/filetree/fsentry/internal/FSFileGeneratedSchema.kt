/*
 * Holds the attribute ids for hidden, key, name and parent, and creates FSFileGeneratedImpl
 * entities that carry this schema.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FSFileGeneratedSchema(
  val hiddenAttr: Long,
  val keyAttr: Long,
  val nameAttr: Long,
  val parentAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FSFileGeneratedImpl(eid, initialized, this)
  }
}
