/*
 * Height-key function that ignores its scope and options and always returns ConstantHeightKey.
 */
package elnovia.ui.components

import elnovia.ReadScope
import elnovia.ui.util.ConstantHeightKey

internal object DropDownListDropDownListClosure6 : (ReadScope, Any?) -> ConstantHeightKey {
    override fun invoke(scope: ReadScope, opts: Any?): ConstantHeightKey = ConstantHeightKey
}
