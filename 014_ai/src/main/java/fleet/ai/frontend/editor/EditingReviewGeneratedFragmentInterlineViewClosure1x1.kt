/*
 * Builds the row shown inside a review interline for generated code. The row takes its width from
 * the scroll state's content size, fills the height, gets padding and review navigation actions,
 * and sits in a focus traversal scope. The row's content comes from
 * EditingReviewGeneratedFragmentInterlineViewClosure1x1x1, which receives every captured value
 * except scrollState.
 */
package fleet.ai.frontend.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.compose.foundation.focusTraversalScope
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1(
  private val scrollState: StateCell<ScrollState>,
  private val generationParams: AiGenerationParams?,
  private val defaultCursorModifier: Modifier,
  private val reporter: AiReports.AiEditorReporter,
  private val session: UID,
  private val pluginScope: PluginScope,
  private val codeGeneration: AiCodeGenerationEntity,
  private val editor: EditorEntity,
  private val reviewInterline: ReviewGeneratedFragmentInterlineEntity,
  private val interline: EntityBasedInterline,
  private val lineHeight: Float,
) : (ElnoviaContext) -> Unit {
  override fun invoke(scroll: ElnoviaContext) {
    // The content size can be null; the row then gets no fixed width and sizes only from the other
    // modifiers.
    val contentSized = scroll.read(scrollState).contentSize
    val widthModifier = if (contentSized != null) Modifier.width(contentSized.width) else Modifier
    // Padding is 2dp on the left and right and 4dp on the top and bottom, and it is applied before
    // the navigation actions are chained on.
    val modifier =
      focusTraversalScope(
        widthModifier
          .fillMaxHeight()
          .padding(horizontal = 2.dp, vertical = 4.dp)
          .then(reviewNavigationActions())
      )
    // With propagateMinConstraints set to true, the row's minimum constraints are passed down to
    // its children.
    scroll.Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically,
      propagateMinConstraints = true,
      content = EditingReviewGeneratedFragmentInterlineViewClosure1x1x1(
        generationParams,
        defaultCursorModifier,
        reporter,
        session,
        pluginScope,
        codeGeneration,
        editor,
        reviewInterline,
        interline,
        lineHeight,
      )
    )
  }
}
