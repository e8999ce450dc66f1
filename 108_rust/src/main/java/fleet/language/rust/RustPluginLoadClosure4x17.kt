/*
 * When invoked, this parameterless factory object returns RustPresentableNodeAspect.constant typed
 * as a PresentableNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.PresentableNodeAspect

internal object RustPluginLoadClosure4x17 : (() -> PresentableNodeAspect) {
    override fun invoke(): PresentableNodeAspect {
        return RustPresentableNodeAspect.constant
    }
}
