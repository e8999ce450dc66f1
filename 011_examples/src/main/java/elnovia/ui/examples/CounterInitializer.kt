/*
 * Supplies 42 as the counter cell's starting value through invoke.
 */
package elnovia.ui.examples

internal object CounterInitializer : () -> Int {
    override fun invoke(): Int = 42
}
