package elnovia.ui.core

import elnovia.model.ActionContext

/** The action context of [focusNode]: the data along its focus path, and below it when [includeChildren]. */
@Suppress("DEPRECATION")
fun actionContext(focusNode: FocusNode, includeChildren: Boolean = true): ActionContext =
  focusNode.actionContext(includeChildren)
