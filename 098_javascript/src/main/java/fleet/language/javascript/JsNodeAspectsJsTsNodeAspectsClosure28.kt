/*
 * Function object that, when invoked, returns TypeScriptModulePresentation typed as a
 * PresentableNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure28 : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    return TypeScriptModulePresentation
  }
}
