/*
 * Returns a constant true on every call, as a Boolean producer.
 */
package elnovia.ui.examples

internal object SplitSplitExamplesFirstVisibilityClosure1x2x1x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
