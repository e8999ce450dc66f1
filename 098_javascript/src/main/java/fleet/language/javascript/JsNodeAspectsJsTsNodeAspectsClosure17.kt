/*
 * Factory that gives TypeScript parameter lists the same kind of foldable list block as JavaScript
 * ones, reusing the JavaScript parenthesis and comma tokens.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes
import fleet.frontend.lang.FoldableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure17 : () -> FoldableNodeAspect {

  override fun invoke(): FoldableNodeAspect {
    // Only the element type differs from the JavaScript parameter-list factory.
    return JsListBlock(
      elementType = TypeScriptElementTypes.TYPESCRIPT_PARAMETER_LIST,
      lBrace = JSTokenTypes.LPAR,
      rBrace = JSTokenTypes.RPAR,
      comma = JSTokenTypes.COMMA,
      false
    )
  }

}
