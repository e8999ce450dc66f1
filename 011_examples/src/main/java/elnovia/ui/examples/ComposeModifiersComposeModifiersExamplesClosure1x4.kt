package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/**
 * The surface example laid out like the outline one: a column with a fixed 20 dp gap between its children, whose
 * content is the shared singleton.
 */
internal object ComposeModifiersComposeModifiersExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(example: ElnoviaContext) {
        example.Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            content = ComposeModifiersComposeModifiersExamplesClosure1x4x1,
        )
    }
}
