/*
 * Supplies a constant predicate that returns true on every call.
 */
package elnovia.ui.components

internal object MainDetailInnerMainDetailClosure3 : () -> Boolean {
    override fun invoke(): Boolean = true
}
