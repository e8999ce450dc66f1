/*
 * Accepts an ActionContext, ignores it, and performs no action when invoked.
 */
package elnovia.ui.examples

import elnovia.model.ActionContext

internal object ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x5 : (ActionContext) -> Unit {
  override fun invoke(p1: ActionContext) {
    // no-op action
  }
}
