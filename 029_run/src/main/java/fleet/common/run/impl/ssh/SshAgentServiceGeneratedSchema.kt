/*
 * Holds the four attribute ids as Long values and, acting as the EntityFactory, creates an
 * SshAgentServiceGeneratedImpl for each entity id, passing itself so the entity can reach those
 * ids.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SshAgentServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SshAgentServiceGeneratedImpl(eid, initialized, this)
}
