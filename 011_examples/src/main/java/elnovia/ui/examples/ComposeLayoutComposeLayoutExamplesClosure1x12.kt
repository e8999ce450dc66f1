/*
 * Renders a Column in the given context and takes all its children from the
 * ComposeLayoutComposeLayoutExamplesClosure1x12x1 content object.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal object ComposeLayoutComposeLayoutExamplesClosure1x12 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        Column(example, content = ComposeLayoutComposeLayoutExamplesClosure1x12x1)
    }
}
