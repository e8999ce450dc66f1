package elnovia.ui.examples

import elnovia.model.ActionContext

// Menu action that does nothing
internal object ButtonsButtonExamplesClosure1x8x1x3 : (ActionContext) -> Unit {
    /**
     * Empty body, so choosing this menu item has no effect on the context.
     */
    override fun invoke(it: ActionContext) {}
}
