/*
 * Factory whose every call returns JSInterfacePresentation as the presentable aspect; nothing is
 * created.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure21 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return JSInterfacePresentation
  }
}
