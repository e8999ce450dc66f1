/*
 * When invoked, this parameterless factory object returns RustPresentableNodeAspect.enum typed as
 * a PresentableNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x15 : (() -> PresentableNodeAspect) {
    override fun invoke(): PresentableNodeAspect {
        return RustPresentableNodeAspect.enum
    }
}
