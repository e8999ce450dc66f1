/*
 * Renders a radio group over three strings, passing "bar" with the list, and prints each value its
 * callback receives to standard output.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.RadioGroup
import elnovia.ElnoviaContext

internal object ComponentsComponentsExamplesClosure1x3: @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val items = listOf("foo", "bar", "baz");
        context.RadioGroup(items, "bar") {
            println("selected: $it");
        };
    }
}
