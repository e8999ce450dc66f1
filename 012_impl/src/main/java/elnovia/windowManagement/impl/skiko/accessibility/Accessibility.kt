/*
 * Prints an accessibility tree as indented text and picks which accessible wrapper to build for a
 * node, chosen by its role.
 */
package elnovia.windowManagement.impl.skiko.accessibility

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.extensions.AccessibilityNodeRoles
import elnovia.windowManagement.extensions.role

/**
 * Writes one line per object, indented one tab per level, then recurses into each child at level +
 * 1, giving a depth-first listing; the ID shows "unknown" unless the object is this package's
 * Accessible with a node.
 */
fun javax.accessibility.Accessible.print(level: Int = 0) {
    val context = accessibleContext
    val id = (this as? Accessible)?.accessibilityNode?.id?.toString() ?: "unknown"
    val builder = StringBuilder().apply { repeat(level) { append('\t') } }
    builder.append(
        "ID: $id " +
                "Name: ${context.accessibleName} " +
                "Description: ${context.accessibleDescription} " +
                "Role: ${context.accessibleRole} " +
                "Bounds: ${(context as? javax.accessibility.AccessibleComponent)?.bounds}"
    )
    println(builder.toString())
    (0 until context.accessibleChildrenCount).asSequence().map { context.getAccessibleChild(it) }.forEach {
        it.print(level + 1)
    }
}


/**
 * Push-button nodes get an AccessibleButton, which adds actions; every other role gets a plain
 * AccessibleComponent.
 */
fun createAccessible(node: AccessibilityNode, controllerBlock: () -> AccessibilityController) =
    when (node.role) {
        AccessibilityNodeRoles.pushButton -> AccessibleButton(
            node, controllerBlock
        )
        else -> AccessibleComponent(node, controllerBlock)
    }
