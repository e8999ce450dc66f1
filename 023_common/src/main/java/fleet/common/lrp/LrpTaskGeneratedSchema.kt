/*
 * Holds the four attribute ids for LrpTask and acts as its entity factory, passing itself to each
 * implementation it creates.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class LrpTaskGeneratedSchema(
  public val uidAttr: Long,
  public val argumentsAttr: Long,
  public val hostIdAttr: Long,
  public val idAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialize: Boolean): Entity = LrpTaskGeneratedImpl(eid,
      initialize, this)
}
