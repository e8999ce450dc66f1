/*
 * Always returns false, takes no arguments and keeps no state.
 */
package elnovia.ui.examples

internal object TextTextExamplesItalicStateClosure1x2x1x1x1 : () -> Boolean {
    override fun invoke(): Boolean = false
}
