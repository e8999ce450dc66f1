/*
 * Keeps the eight attribute ids resolved at registration and creates dialog entity instances that
 * share them.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PasswordChangeRequestDialogGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val deferredAttr: Long,
  val promptAttr: Long,
) : EntityFactory {
  /**
   * Passes itself so each instance can read these ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = PasswordChangeRequestDialogGeneratedImpl(eid, initialized, this)
}
