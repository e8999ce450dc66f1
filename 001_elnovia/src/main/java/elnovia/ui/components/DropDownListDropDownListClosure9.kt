/*
 * A singleton function object that takes no arguments and always returns false.
 */
package elnovia.ui.components

internal object DropDownListDropDownListClosure9 : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
