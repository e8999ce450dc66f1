package elnovia.ui.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

interface LayoutNodeMeta {
    /**
     * Runs as a ElnoviaContext extension inside composition, so it can only be called from
     * composable code.
     */
    @Composable
    fun ElnoviaContext.metaView()
}
