/*
 * Factory with no attributes that turns an eid and an initialized flag into a
 * FloatingDebugPanelRendererImpl entity.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FloatingDebugPanelRendererImplGeneratedSchema : EntityFactory
{
    override fun create(eid: Int, initialized: Boolean): Entity =
        FloatingDebugPanelRendererImplGeneratedImpl(eid, initialized, this)
}
