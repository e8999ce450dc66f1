/*
 * When invoked, this parameterless factory object returns RustPresentableNodeAspect.trait typed as
 * a PresentableNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x19 : (() -> PresentableNodeAspect) {
    override fun invoke(): PresentableNodeAspect {
        return RustPresentableNodeAspect.trait
    }
}
