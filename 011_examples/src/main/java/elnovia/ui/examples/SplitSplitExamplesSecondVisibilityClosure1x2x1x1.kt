/*
 * Returns a constant true on every call, the same as the first-visibility object.
 */
package elnovia.ui.examples

internal object SplitSplitExamplesSecondVisibilityClosure1x2x1x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
