/*
 * Stores the three LayoutEntity attribute ids and, as an EntityFactory, creates
 * LayoutEntityGeneratedImpl instances that all share this schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class LayoutEntityGeneratedSchema(
    val focusCounterAttr: Long, 
    val parentAttr: Long, 
    val useCounterAttr: Long) : EntityFactory {
    override fun create(eid: Int,initialized: Boolean): Entity = LayoutEntityGeneratedImpl(eid, initialized, this)
}
