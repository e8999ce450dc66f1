/*
 * Resolves a focus place by walking from the debug view entity to its selected run node, that
 * node's debug session, and the layout entity found by that session.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.debug.debugSession
import elnovia.ReadScope

/**
 * Reads the focus place stored for the selected debug session, falling back to [DebugViewFocusPlace.Sessions].
 */
internal class DebugViewRenderDebugViewEntityFocusBindingClosure1x1(
    private val debugViewEntity: DebugViewEntity,
) : (ReadScope) -> DebugViewFocusPlace {
    override fun invoke(scope: ReadScope): DebugViewFocusPlace {
        // Any missing link ends the chain with null: a deleted view entity, no selected node, no
        // session, or no layout.
        val place = debugViewEntity.takeIfExists()
            ?.let { it.selectedRunNode }
            ?.debugSession
            ?.let { session ->
                val layout: DebugSessionLayoutEntity? =
                    entityOnNonUniqueAttribute(DebugSessionLayoutEntity.sessionAttr, session)
                layout?.focusPlace
            }
        return place ?: DebugViewFocusPlace.Sessions
    }
}
