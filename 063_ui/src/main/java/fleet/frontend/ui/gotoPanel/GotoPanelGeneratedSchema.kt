/*
 * Holds the Long ids of GotoPanel's eleven attributes, as resolved by GotoPanelGeneratedRegistrar,
 * and serves as the EntityFactory that builds GotoPanelGeneratedImpl instances.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GotoPanelGeneratedSchema(val focusCounterAttr: Long,
                               val parentAttr: Long,
                               val useCounterAttr: Long,
                               val closeOnAttr: Long,
                               val defaultActionAttr: Long,
                               val focusPolicyAttr: Long,
                               val actionContextAttr: Long,
                               val currentQueryAttr: Long,
                               val currentQueryInHistoryMapAttr: Long,
                               val scopesAttr: Long,
                               val viewStateAttr: Long) : EntityFactory {
  /**
   * Every call makes a new GotoPanelGeneratedImpl and passes it this schema, so all instances
   * share one set of attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return GotoPanelGeneratedImpl(eid, initialized, this)
  }
}
