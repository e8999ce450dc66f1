/*
 * Supplies BaseStringValueNodeAspect, used directly as a value, as the returned ValueNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object RustPluginLoadClosure4x32 : (() -> ValueNodeAspect) {
    override fun invoke(): ValueNodeAspect {
        return BaseStringValueNodeAspect
    }
}
