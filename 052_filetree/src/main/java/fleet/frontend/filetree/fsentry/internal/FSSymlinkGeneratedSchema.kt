/*
 * Keeps the attribute ids found at registration and builds FSSymlink entity instances from an
 * entity id.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FSSymlinkGeneratedSchema(
  val hiddenAttr: Long,
  val keyAttr: Long,
  val nameAttr: Long,
  val parentAttr: Long,
  val targetAttr: Long,
) : EntityFactory {
  /**
   * Passes itself so each instance gets these ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = FSSymlinkGeneratedImpl(eid, initialized, this)
}
