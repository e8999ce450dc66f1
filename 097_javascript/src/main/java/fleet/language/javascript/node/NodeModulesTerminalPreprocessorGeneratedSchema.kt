/*
 * Implements an EntityFactory that builds NodeModulesTerminalPreprocessorGeneratedImpl entities,
 * each holding a reference to this schema.
 */
package fleet.language.javascript.node

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class NodeModulesTerminalPreprocessorGeneratedSchema(
  val orderAttr: Long
) : EntityFactory {

  /**
   * Forwards eid and initialized unchanged.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    NodeModulesTerminalPreprocessorGeneratedImpl(eid, initialized, this)
}
