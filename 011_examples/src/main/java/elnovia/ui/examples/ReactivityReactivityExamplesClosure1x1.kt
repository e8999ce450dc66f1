/*
 * Creates the counter state cell in the given context, seeded by CounterInitializer with 42, and
 * hands that cell to a column of example content.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column

import elnovia.ElnoviaContext
import elnovia.state

internal object ReactivityReactivityExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(
        example: ElnoviaContext,
    ) {
        val counter = example.state(CounterInitializer)
        with(example) {
            Column(content = ReactivityExampleColumn(counter))
        }
    }
}
