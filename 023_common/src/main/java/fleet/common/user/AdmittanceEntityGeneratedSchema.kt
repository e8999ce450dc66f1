/*
 * Holds the attribute ids found at registration and creates AdmittanceEntity instances that share
 * them.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AdmittanceEntityGeneratedSchema(
  val uidAttr: Long,
  val admittedAttr: Long,
  val clientIdAttr: Long,
  val codeAttr: Long,
  val fingerprintAttr: Long,
  val readableUserNameAttr: Long,
) : EntityFactory {
  /**
   * Every created entity gets this same schema object, so all of them use one set of ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = AdmittanceEntityGeneratedImpl(eid, initialized, this)
}
