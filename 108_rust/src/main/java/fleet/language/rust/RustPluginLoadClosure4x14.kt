/*
 * When invoked, this parameterless factory object returns RustPresentableNodeAspect.impl typed as
 * a PresentableNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x14 : (() -> PresentableNodeAspect) {
    override fun invoke(): PresentableNodeAspect {
        return RustPresentableNodeAspect.impl
    }
}
