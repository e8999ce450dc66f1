/*
 * Holds the five attribute ids resolved at registration and, as the EntityFactory, creates
 * WindowRootLayoutEntityGeneratedImpl instances that receive this schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WindowRootLayoutEntityGeneratedSchema(
    val focusCounterAttr: Long,
    val parentAttr: Long,
    val useCounterAttr: Long,
    val overlayOrderAttr: Long,
    val windowAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity = WindowRootLayoutEntityGeneratedImpl(eid, initialized, this)
}
