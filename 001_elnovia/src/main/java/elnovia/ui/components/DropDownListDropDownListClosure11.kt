/*
 * Parameterless predicate that always returns false and takes no input.
 */
package elnovia.ui.components

internal object DropDownListDropDownListClosure11 : () -> Boolean {
    override fun invoke() = false
}
