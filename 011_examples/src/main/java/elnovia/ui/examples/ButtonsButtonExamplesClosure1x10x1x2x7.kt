package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

// Click handler that does nothing
internal object ButtonsButtonExamplesClosure1x10x1x2x7 : (HandlerScope) -> Unit {
    /**
     * Empty body, so clicking shows the button's press behaviour without side effects.
     */
    override fun invoke(scope: HandlerScope) {
    }
}
