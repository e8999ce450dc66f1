/*
 * Stores seven Long attribute values and acts as an EntityFactory that builds
 * GitSetUserDialogEntityGeneratedImpl entities.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GitSetUserDialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val repositoriesAttr: Long,
) : EntityFactory {
  /**
   * Each created entity receives this schema along with its eid and initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    GitSetUserDialogEntityGeneratedImpl(eid, initialized, this)
}
