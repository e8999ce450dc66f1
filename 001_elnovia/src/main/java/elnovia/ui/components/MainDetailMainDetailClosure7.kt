/*
 * Supplies a no-argument function object whose invoke always returns true.
 */
package elnovia.ui.components

internal object MainDetailMainDetailClosure7 : () -> Boolean {
    override fun invoke(): Boolean = true
}
