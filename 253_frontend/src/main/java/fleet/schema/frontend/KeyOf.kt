/*
 * Describes a position as a key within the given parent syntax node.
 */
package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class KeyOf(override val parent: SyntaxNode) : NodeDescription
