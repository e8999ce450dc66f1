/*
 * Combines two node metas into one. Its metaView shows the previous meta's view and a spacer when
 * a previous meta exists, then the current meta's view.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal data class CompositionLayoutNodeMeta(
    val previous: LayoutNodeMeta?,
    val current: LayoutNodeMeta
) : LayoutNodeMeta {

    @Composable
    override fun ElnoviaContext.metaView() {
        previous?.run {
            // Each of the three calls is wrapped in its own enter and exit pair with a distinct
            // key.
            Runtime.enterScope(this@metaView, 2190)
            metaView()
            Runtime.exitScope(this@metaView)

            Runtime.enterScope(this@metaView, 2191)
            metaSpacer()
            Runtime.exitScope(this@metaView)
        }

        with(current) {
            Runtime.enterScope(this@metaView, 2192)
            metaView()
            Runtime.exitScope(this@metaView)
        }
    }

}
