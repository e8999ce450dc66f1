/*
 * Returns the constant 0 on every call and takes no input.
 */
package elnovia.ui.examples

internal object ProgressProgressExamplesActionNumberClosure1x3x1x1 : () -> Int {
    override fun invoke(): Int = 0
}
