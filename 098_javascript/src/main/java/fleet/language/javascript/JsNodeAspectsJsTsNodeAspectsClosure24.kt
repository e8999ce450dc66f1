/*
 * Factory whose every call returns JSVariablePresentation as the presentable aspect; nothing is
 * created.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure24 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return JSVariablePresentation
  }
}
