/*
 * Function object that, when invoked, returns TypeScriptEnumPresentation typed as a
 * PresentableNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure29 : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    return TypeScriptEnumPresentation
  }
}
