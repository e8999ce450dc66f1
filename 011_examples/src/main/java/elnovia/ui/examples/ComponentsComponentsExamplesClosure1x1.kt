/*
 * Renders a drop-down list of four fixed strings whose choice is held in a state cell from the
 * context, starting at "foo", the first item.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.dropDownList

internal object ComponentsComponentsExamplesClosure1x1: @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val items = listOf("foo", "bar", "baz", "qux");
        val cell = context.state { items.first() };
        context.dropDownList(items, cell);
    }
}
