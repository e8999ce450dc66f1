/*
 * When invoked, this parameterless factory object returns RustPresentableNodeAspect.mod typed as a
 * PresentableNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x18 : (() -> PresentableNodeAspect) {
    override fun invoke(): PresentableNodeAspect {
        return RustPresentableNodeAspect.mod
    }
}
