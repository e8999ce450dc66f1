/*
 * Predicate over a scope and options that ignores both and always returns true.
 */
package elnovia.ui.components

import elnovia.ReadScope

internal object DropDownListDropDownListClosure7 : (ReadScope, Any?) -> Boolean {
    override fun invoke(scope: ReadScope, opts: Any?): Boolean = true
}
