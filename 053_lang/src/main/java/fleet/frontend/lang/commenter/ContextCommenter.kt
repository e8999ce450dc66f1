/*
 * Chooses a commenter for a given syntax leaf, or null when none applies.
 */
package fleet.frontend.lang.commenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface ContextCommenter {
  fun getCommenter(leaf: SyntaxNode): Commenter<*>?
}
