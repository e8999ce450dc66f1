package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * value stored under the given key in [parent]
 */
data class ValueOf(override val parent: SyntaxNode, val key: String) : NodeDescription
