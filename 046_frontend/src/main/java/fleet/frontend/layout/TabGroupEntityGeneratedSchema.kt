/*
 * Holds the eight attribute ids of TabGroupEntity as Long values and serves as the EntityFactory
 * that creates its instances.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TabGroupEntityGeneratedSchema(
    val focusCounterAttr: Long,
    val parentAttr: Long,
    val useCounterAttr: Long,
    val activeAttr: Long,
    val historyAttr: Long,
    val navigationHistoryAttr: Long,
    val previewAttr: Long,
    val tabsOrderAttr: Long
) : EntityFactory {
    /**
     * Passes itself to each instance, giving every entity access to the attribute ids.
     */
    override fun create(eid: Int, initialized: Boolean): Entity =
        TabGroupEntityGeneratedImpl(eid, initialized, this)
}
