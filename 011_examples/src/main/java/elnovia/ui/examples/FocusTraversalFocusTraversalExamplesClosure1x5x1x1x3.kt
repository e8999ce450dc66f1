package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

// Click handler of an example button; it does nothing.
internal object FocusTraversalFocusTraversalExamplesClosure1x5x1x1x3 : (HandlerScope) -> Unit {
    /**
     * Empty on purpose, so pressing the button only moves focus.
     */
    override fun invoke(handlerScope: HandlerScope) {
    }
}
