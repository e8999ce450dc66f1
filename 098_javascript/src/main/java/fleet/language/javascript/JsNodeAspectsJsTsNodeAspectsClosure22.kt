/*
 * Function object that, when invoked, returns JSInterfacePresentation typed as a
 * PresentableNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure22 : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    return JSInterfacePresentation
  }
}
