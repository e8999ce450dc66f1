package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

// Click handler that does nothing
internal object ButtonsButtonExamplesClosure1x3x2x1 : (HandlerScope) -> Unit {
    /**
     * Empty body, so clicking has no effect beyond the button's own visuals.
     */
    override fun invoke(scope: HandlerScope) {
    }
}
