/*
 * Exposes a node's actions through the Java accessibility action interface, so assistive tools can
 * count, describe and invoke them by index.
 */
package elnovia.windowManagement.impl.skiko.accessibility

import javax.accessibility.AccessibleAction

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.extensions.actions
import elnovia.windowManagement.extensions.description

open class AccessibleButton(
    accessibilityNode: AccessibilityNode?,
    controllerBlock: () -> AccessibilityController
) : AccessibleComponent(accessibilityNode, controllerBlock), AccessibleAction {

    /**
     * A null node, or one without actions, yields an empty list, so the count is zero.
     */
    private val AccessibilityNode?.accessibleActions: List<AccessibilityNode.Action>
        get() = this?.actions ?: emptyList()

    /**
     * Offers itself as the action handler only when at least one action exists.
     */
    override fun getAccessibleAction(): AccessibleAction? =
        if (accessibilityNode.accessibleActions.isNotEmpty()) this else null


    override fun getAccessibleActionCount(): Int = accessibilityNode.accessibleActions.size

    override fun getAccessibleActionDescription(i: Int): String? = accessibilityNode.accessibleActions[i].description

    /**
     * Runs the action's block and reports success only for a Performed result; an index outside
     * the list throws.
     */
    override fun doAccessibleAction(i: Int): Boolean =
        accessibilityNode.accessibleActions[i].invocationBlock() == AccessibilityNode.Action.Result.Performed
}
