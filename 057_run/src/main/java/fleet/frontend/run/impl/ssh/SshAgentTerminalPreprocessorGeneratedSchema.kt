/*
 * Generated entity factory for SshAgentTerminalPreprocessor that keeps the order attribute id and
 * builds generated implementations from entity ids.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// GENERATED
class SshAgentTerminalPreprocessorGeneratedSchema(
  val orderAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SshAgentTerminalPreprocessorGeneratedImpl(eid, initialized, this)
}
