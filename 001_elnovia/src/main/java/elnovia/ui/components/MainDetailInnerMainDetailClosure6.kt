/*
 * Supplies a constant predicate that returns true on every call.
 */
package elnovia.ui.components

internal object MainDetailInnerMainDetailClosure6 : () -> Boolean {
    override fun invoke(): Boolean = true
}
