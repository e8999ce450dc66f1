/*
 * Provides an initializer for a nullable Dp that always yields null.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp

private class DragStartPositionThunk : () -> Dp? {
    override fun invoke(): Dp? {
        return null
    }
}
