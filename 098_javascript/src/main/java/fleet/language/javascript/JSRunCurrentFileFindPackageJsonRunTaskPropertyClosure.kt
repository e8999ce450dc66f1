/*
 * Matches nodes whose element type prints as "PROPERTY". It compares text, not type identity.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JSRunCurrentFileFindPackageJsonRunTaskPropertyClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type.toString() == "PROPERTY"
}
