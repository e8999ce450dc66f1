/*
 * Predicate that is true exactly when a menu origin is set; the closure context is ignored.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

internal object AdvancedTreeDoTreeClosure1x4x1: (ClosureContext, MenuOrigin?) -> Boolean {
    override fun invoke(lc: ClosureContext, it: MenuOrigin?): Boolean {
        return it != null
    }
}
