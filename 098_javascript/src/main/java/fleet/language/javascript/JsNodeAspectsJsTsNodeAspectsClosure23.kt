/*
 * Factory whose every call returns JSFunctionPresentation as the presentable aspect; nothing is
 * created.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure23 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return JSFunctionPresentation
  }
}
