/*
 * Carries the five attribute ids that FSFileSymlinkGeneratedImpl reads and writes, and creates
 * that entity for an eid, passing itself along.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class FSFileSymlinkGeneratedSchema(
  val hiddenAttr: Long,
  val keyAttr: Long,
  val nameAttr: Long,
  val parentAttr: Long,
  val targetAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FSFileSymlinkGeneratedImpl(eid, initialized, this)
  }
}
