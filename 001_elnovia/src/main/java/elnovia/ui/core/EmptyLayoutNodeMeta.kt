/*
 * Supplies a layout node meta whose meta view composes no content.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal data object EmptyLayoutNodeMeta : LayoutNodeMeta {
    @Composable
    override fun ElnoviaContext.metaView() {
    }
}
