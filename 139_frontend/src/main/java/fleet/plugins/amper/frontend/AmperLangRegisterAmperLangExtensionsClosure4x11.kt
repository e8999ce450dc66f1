/*
 * A function object that returns AmperProperty as the presentable node aspect when invoked.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x11 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return AmperProperty
  }
}
