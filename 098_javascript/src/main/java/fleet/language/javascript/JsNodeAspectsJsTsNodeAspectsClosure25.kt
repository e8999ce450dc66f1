/*
 * Factory whose every call returns JSPropertyPresentation as the presentable aspect; nothing is
 * created.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure25 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return JSPropertyPresentation
  }
}
