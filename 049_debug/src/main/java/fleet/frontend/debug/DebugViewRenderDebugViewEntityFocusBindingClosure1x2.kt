/*
 * Writes a focus place onto the layout entity of the selected debug session. It follows the same
 * lookup path as DebugViewRenderDebugViewEntityFocusBindingClosure1x1 and is the write side of
 * that reader.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.debug.debugSession
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext

/**
 * Stores a new focus place on the layout of the selected debug session.
 */
internal class DebugViewRenderDebugViewEntityFocusBindingClosure1x2(
    private val pluginScope: PluginScope,
    private val debugViewEntity: DebugViewEntity,
) : (ClosureContext, DebugViewFocusPlace?) -> Unit {
    override fun invoke(context: ClosureContext, newFocusState: DebugViewFocusPlace?) {
        // Both the entity lookup and the set run inside the block passed to changeAsync on the
        // plugin scope, not at the moment invoke is called.
        pluginScope.changeAsync {
            debugViewEntity.takeIfExists()
                ?.let { it.selectedRunNode }
                ?.debugSession
                ?.let { session ->
                    val layout: DebugSessionLayoutEntity? =
                        entityOnNonUniqueAttribute(DebugSessionLayoutEntity.sessionAttr, session)
                    // If there is no layout entity, nothing is written. A null focus is stored as
                    // Sessions, which matches the default of the reader.
                    if (layout != null) {
                        set(layout, DebugSessionLayoutEntity.focusPlaceAttr, newFocusState ?: DebugViewFocusPlace.Sessions)
                    }
                }
        }
    }
}
