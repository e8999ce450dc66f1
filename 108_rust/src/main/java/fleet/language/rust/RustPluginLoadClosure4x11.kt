/*
 * A singleton function object that returns the struct presentable node aspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x11 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = RustPresentableNodeAspect.struct
}
