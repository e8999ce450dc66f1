/*
 * Function object that, when invoked, returns JSPropertyPresentation typed as a
 * PresentableNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure26 : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    return JSPropertyPresentation
  }
}
