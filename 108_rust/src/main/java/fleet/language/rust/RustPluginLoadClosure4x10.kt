/*
 * A singleton function object that returns the function presentable node aspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x10 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = RustPresentableNodeAspect.function
}
