/*
 * Handles a pointer press by recording where it happened as the menu origin in the shared state
 * cell. The press position is converted to dp using the given density, so the stored point does
 * not depend on pixel density.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeDoTreeClosure1x4x4x1x1(
    private val menuOriginState: StateCell<MenuOrigin?>,
    private val density: Density
) : (HandlerScope, PointerInputChange) -> Unit {
    override fun invoke(scope: HandlerScope, press: PointerInputChange) {
        menuOriginState.update {
            MenuOrigin.MouseClickPoint(with(density) { press.position.toDpOffset() })
        }
    }
}
