/*
 * Factory that gives JavaScript parameter lists a foldable aspect built from their parenthesis and
 * comma tokens.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.frontend.lang.FoldableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure16 : () -> FoldableNodeAspect {

  override fun invoke(): FoldableNodeAspect {
    // A new block is built on every call, and its last argument is passed by position as false.
    return JsListBlock(
      elementType = JSElementTypes.PARAMETER_LIST,
      lBrace = JSTokenTypes.LPAR,
      rBrace = JSTokenTypes.RPAR,
      comma = JSTokenTypes.COMMA,
      false,
    )
  }

}
