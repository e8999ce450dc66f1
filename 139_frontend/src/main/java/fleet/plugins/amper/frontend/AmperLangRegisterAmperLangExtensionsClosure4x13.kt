/*
 * A function object that returns AmperScopeBlock as the presentable node aspect when invoked.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x13 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return AmperScopeBlock
  }
}
