/*
 * Renders a column in the given context with its children spaced 20 dp apart.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object ComposeModifiersComposeModifiersExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(example: ElnoviaContext) {
        // The content is a singleton object that implements the composable function type, passed
        // where a lambda would go.
        example.Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            content = ComposeModifiersComposeModifiersExamplesClosure1x3x1,
        )
    }
}
