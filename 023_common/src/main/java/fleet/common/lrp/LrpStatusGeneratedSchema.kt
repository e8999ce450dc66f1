/*
 * Holds the attribute ids for LrpStatus and acts as its entity factory, building implementations
 * that use those ids.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class LrpStatusGeneratedSchema(
  public val uidAttr: Long,
  public val errorAttr: Long,
  public val statusAttr: Long,
  public val taskAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialize: Boolean): Entity = LrpStatusGeneratedImpl(eid,
      initialize, this)
}
