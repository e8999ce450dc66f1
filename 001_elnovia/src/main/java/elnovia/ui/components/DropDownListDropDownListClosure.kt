/*
 * Identity mapping from a string to itself, returning the argument unchanged.
 */
package elnovia.ui.components

internal object DropDownListDropDownListClosure : (String) -> String {
    override fun invoke(it: String): String = it
}
