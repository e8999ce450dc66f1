/*
 * Describes a position as an element inside the given parent syntax node.
 */
package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class ElementOf(override val parent: SyntaxNode) : NodeDescription
