/*
 * Predicate that keeps meaningful JSON content, rejecting nodes whose type the JSON parser
 * definition lists as comment or whitespace tokens.
 */
package fleet.plugins.keymap.frontend

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.jsonParserDefinition

internal object JsonKeymapChangerKeymapArrayContextChangeMainObjectClosure2x1: (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    // The safe cast means a type that is not an IElementType is looked up as null.
    return if (jsonParserDefinition.commentTokens.contains(it.type as? IElementType)) {
      false
    } else if (jsonParserDefinition.whitespaceTokens.contains(it.type as? IElementType)) {
      false
    } else true
  }
}
