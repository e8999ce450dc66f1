/*
 * Links a checker id to a syntax node; the second constructor wraps a raw Long.
 */
package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal data class CheckerInfo(val id: CheckerId, val node: SyntaxNode) {
  constructor(id: Long, node: SyntaxNode): this(CheckerId(id), node)
}
