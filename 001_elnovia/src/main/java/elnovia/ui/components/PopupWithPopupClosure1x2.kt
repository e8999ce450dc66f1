package elnovia.ui.components

import androidx.compose.runtime.Composable

import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.focusNode

/**
 * Captures current [FocusNode] into [focusNode], then builds popup content.
 * @param focusNode reference that receives current focus node
 * @param popupBuilder content builder
 */
internal class PopupWithPopupClosure1x2(
    private val focusNode: AtomicReference<FocusNode?>,
    private val popupBuilder: (ElnoviaContext) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Must run before the builder so the stored node is available to the close closure even if
     * building triggers a close.
     */
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        // stored so the close action can check whether the node is detached before dispatching
        focusNode.set(withModifier.focusNode)
        popupBuilder(withModifier)
    }
}
