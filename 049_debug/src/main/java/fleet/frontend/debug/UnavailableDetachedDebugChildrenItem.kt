package fleet.frontend.debug

import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

private const val unavailableDetachedDebugChildrenKey = "debug/unavailable-detached-children"

/**
 * The only child row of a detached variable whose children cannot be fetched: it says so and offers
 * to rerun the root evaluation through [onEvaluateClick].
 */
internal fun unavailableDetachedDebugChildrenItem(onEvaluateClick: (HandlerScope) -> Unit): TreeItem<Any> =
  TreeItem(
    key = unavailableDetachedDebugChildrenKey,
    item = unavailableDetachedDebugChildrenKey,
    expandable = false,
    content = DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure(onEvaluateClick),
  )
