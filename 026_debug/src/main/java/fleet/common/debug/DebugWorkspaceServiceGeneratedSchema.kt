/*
 * Holds four attribute ids resolved at registration and creates entities that share them.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugWorkspaceServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  /**
   * Every entity receives this same schema instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = DebugWorkspaceServiceGeneratedImpl(eid, initialized, this)
}
