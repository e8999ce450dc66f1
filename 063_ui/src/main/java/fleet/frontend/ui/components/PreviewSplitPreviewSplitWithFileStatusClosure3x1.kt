/*
 * Composable closure that renders an editor's problems view with 6 dp of padding above and below.
 * It wraps the supplied callback and the editor in a ProblemsViewContent and passes that to
 * withModifier along with the padding modifier.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.ui.editor.ProblemsViewParams
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class PreviewSplitPreviewSplitWithFileStatusClosure3x1(private val customFileStatusAndProblemsView: (
  ElnoviaContext,
  params: ProblemsViewParams
) -> Unit, private val editor: EditorLayoutEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(boundary: ElnoviaContext) {
    // Only vertical padding is set here, so any horizontal spacing comes from elsewhere.
    boundary.withModifier(Modifier.padding(top = 6.dp, bottom = 6.dp), ProblemsViewContent(customFileStatusAndProblemsView, editor))
  }
}
