/*
 * Adapts the entity's editor renderer into a pane composable by forwarding the context together
 * with the captured render options.
 */
package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

// Renders the editor pane of the split.
internal class VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x1(
  private val splitView: VectorDrawableSplitViewEntity,
  private val options: RenderOptions
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    splitView.editorView.renderer.invoke(context, options)
  }
}
