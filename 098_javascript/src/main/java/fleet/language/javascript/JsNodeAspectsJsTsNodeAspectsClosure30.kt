/*
 * Function object that, when invoked, returns TypeScriptFunctionSignaturePresentation typed as a
 * PresentableNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure30 : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    return TypeScriptFunctionSignaturePresentation
  }
}
