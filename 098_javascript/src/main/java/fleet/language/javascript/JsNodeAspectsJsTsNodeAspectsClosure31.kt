/*
 * Function object that, when invoked, returns TypeScriptPropertySignaturePresentation typed as a
 * PresentableNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure31 : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    return TypeScriptPropertySignaturePresentation
  }
}
