/*
 * Reacts to a new focused eid: if it is an Int naming a LayoutEntity, it shows that entity focused
 * in this window; any other value, including null, is ignored.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.entity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext

internal class WindowViewRealWindowFocusBindingClosure2x1x4x1x2(private val pluginScope: PluginScope, private val windowEntity: WindowEntity) : (ClosureContext, Any?) -> Unit {
    override fun invoke(context: ClosureContext, newFocusedEid: Any?) {
        (newFocusedEid as? Int)?.let { eid ->
            (entity(eid) as? LayoutEntity)?.let { layoutEntity ->
                pluginScope.changeAsync {
                    // The show runs inside changeAsync, so invoke returns without waiting for the
                    // focus change to apply.
                    show(layoutEntity, ShowOpts(focus = true, window = windowEntity))
                }
            }
        }
    }
}
