/*
 * Holds the numeric attribute id for each forwarding-entity property and, as an EntityFactory,
 * builds implementation objects bound to those ids.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SshAgentForwardingEntityGeneratedSchema(
  val uidAttr: Long,
  val hostIdAttr: Long,
  val keyAttr: Long,
  val ownerAttr: Long,
  val pathAttr: Long,
  val unixSocketHostAttr: Long,
) : EntityFactory {

  /**
   * Passes itself, so the new object reads and writes using this schema's attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SshAgentForwardingEntityGeneratedImpl(eid, initialized, this)
  }
}
