package elnovia.ui.core

import elnovia.ElnoviaContext

/**
 * Reads whether the given focus node has the final focus of its window.
 */
internal class FocusFocusStateClosure(
  private val node: FocusNode,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(context: ElnoviaContext): Boolean = node.hasGlobalFocus()
}
