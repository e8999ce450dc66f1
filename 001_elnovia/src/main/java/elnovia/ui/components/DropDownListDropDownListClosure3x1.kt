/*
 * Update function that ignores the previous value and always yields newValue.
 */
package elnovia.ui.components

internal class DropDownListDropDownListClosure3x1<T : Any?>(private val newValue: T) : (T?) -> T {
    override fun invoke(value: T?): T = newValue
}
