/*
 * Factory whose every call returns JSClassPresentation as the presentable aspect; nothing is
 * created.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure20 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return JSClassPresentation
  }
}
