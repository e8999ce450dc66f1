/*
 * When invoked, this parameterless factory object returns RustPresentableNodeAspect.field typed as
 * a PresentableNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x13 : (() -> PresentableNodeAspect) {
    override fun invoke(): PresentableNodeAspect {
        return RustPresentableNodeAspect.field
    }
}
