package elnovia.ui.examples

/**
 * Returns a constant true each time it is invoked and holds no state.
 */
internal object SplitSplitExamplesSecondVisibilityClosure1x1x1x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
