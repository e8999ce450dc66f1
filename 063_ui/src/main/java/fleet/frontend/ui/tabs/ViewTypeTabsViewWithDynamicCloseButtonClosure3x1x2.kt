/*
 * Draws the wrapped icon for each animated state with a 4 dp end gap; a null icon emits nothing,
 * so that state has no content to show.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.Box
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object ViewTypeTabsViewWithDynamicCloseButtonClosure3x1x2 : @Composable (AnimatedVisibilityScope, Wrapper<(@Composable (ElnoviaContext) -> Unit)?>) -> Unit {
    @Composable override fun invoke(scope: AnimatedVisibilityScope, icon: Wrapper<(@Composable (ElnoviaContext) -> Unit)?>) {
        if (icon.unwrap != null) {
            // propagateMinConstraints passes the incoming minimum size down to the icon.
            scope.Box(
                modifier = Modifier.padding(end = 4.dp),
                propagateMinConstraints = true,
            ) {
                icon.unwrap?.invoke(this)
            }
        }
    }
}
