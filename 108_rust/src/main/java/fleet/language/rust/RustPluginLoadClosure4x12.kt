/*
 * A singleton function object that also returns the struct presentable node aspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x12 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = RustPresentableNodeAspect.struct
}
