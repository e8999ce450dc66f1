/*
 * List block for JavaScript named by the element type's text; its item predicate rejects comment
 * and whitespace tokens and accepts every other token type.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.ListBlock

internal class JsListBlock(
  elementType: IElementType,
  lBrace: Any,
  rBrace: Any,
  comma: Any,
  showGuide: Boolean,
) : ListBlock(
  elementType.toString(), lBrace, rBrace, showGuide, comma,
  { true },
  { (it.type as IElementType) !in JSTokenTypes.COMMENTS_AND_WHITESPACES }
)
