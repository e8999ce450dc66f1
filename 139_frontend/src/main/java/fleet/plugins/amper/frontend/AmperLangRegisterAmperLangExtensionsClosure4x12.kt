/*
 * A function object that returns AmperObject as the presentable node aspect when invoked.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x12 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return AmperObject
  }
}
