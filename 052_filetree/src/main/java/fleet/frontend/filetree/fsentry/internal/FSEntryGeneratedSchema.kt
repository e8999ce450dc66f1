/*
 * Factory that keeps the four FSEntry attribute ids as Longs and passes itself to each entity it
 * creates.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FSEntryGeneratedSchema(
  val hiddenAttr: Long,
  val keyAttr: Long,
  val nameAttr: Long,
  val parentAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = FSEntryGeneratedImpl(eid, initialized, this)
}
