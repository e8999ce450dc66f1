package elnovia.ui.components

import java.util.concurrent.atomic.AtomicReference
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

/**
 * Closes popup content by dispatching [CommonTrigger.ClosePopup] when focus node is attached.
 * @param focusNode reference to the popup focus node, set while building popup content
 */
internal class PopupWithPopupClosure1x1x1(
    private val focusNode: AtomicReference<FocusNode?>,
) : () -> Unit {
    /**
     * Throws if the builder closure has not yet stored a node, so this must only run after popup
     * content was built.
     */
    override fun invoke() {
        val node = focusNode.get()
            ?: throw UninitializedPropertyAccessException("lateinit property focusNode has not been initialized")
        // A detached node is skipped, so closing a popup already removed from the tree dispatches
        // nothing.
        if (!node.detached) {
            val attachedNode = focusNode.get()
                ?: throw UninitializedPropertyAccessException("lateinit property focusNode has not been initialized")
            // The close action is attributed to a mouse event and scoped to the popup's own focus
            // node.
            val actionContext =
                HandlerScope(attachedNode, Initiator.MouseEvent).actionContext
            performAction(actionContext, CommonTrigger.ClosePopup)
        }
    }
}
