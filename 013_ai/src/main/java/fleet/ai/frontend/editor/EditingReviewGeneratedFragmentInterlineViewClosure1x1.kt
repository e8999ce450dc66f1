/*
 * Draws a row of review controls inside an editor interline and then sets that interline's height.
 * The row's width follows the scrolled content size. The row carries review navigation actions and
 * a focus traversal scope. Inside the row, an indent gap comes first, then the controls. Each
 * control is wrapped with the shared cursor modifier and separated from the next by a 4dp spacer.
 * One control appears only for code generation.
 */
package fleet.ai.frontend.editor

import andel.lines.LineBasedHeight
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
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
import elnovia.ui.withModifier

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1(
  private val scrollState: StateCell<ScrollState>,
  private val generationParams: AiGenerationParams,
  private val defaultCursorModifier: Modifier,
  private val reporter: AiReports.AiEditorReporter,
  private val session: UID,
  private val pluginScope: PluginScope,
  private val codeGeneration: AiCodeGenerationEntity,
  private val editor: EditorEntity,
  private val reviewInterline: ReviewGeneratedFragmentInterlineEntity,
  private val interline: EntityBasedInterline,
  private val lineHeight: Dp,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val scroll: ScrollState = context.read(scrollState)
    // Match the toolbar width to the scrolled content once it is known
    val widthModifier: Modifier = scroll.contentSize?.let { Modifier.width(it.width) } ?: Modifier
    // Modifier order matters here: width and full height are set before the 2dp/4dp padding, so
    // the padding takes space inside the matched width. The navigation actions and the traversal
    // scope then cover the whole padded row.
    val reviewToolbarModifier: Modifier = widthModifier.fillMaxHeight()
        .padding(horizontal = 2.dp, vertical = 4.dp)
        .then(reviewNavigationActions())
        .focusTraversalScope()
    with(context) { Row(
      modifier = reviewToolbarModifier,
      verticalAlignment = Alignment.CenterVertically,
      clip = true,
    ) {
      // A leading gap sized by generationParams.indent sits before the first control. This shifts
      // every control to the right by the same amount.
      IndentGap(generationParams.indent)
      withModifier(
        defaultCursorModifier,
        EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x1(reporter, session, pluginScope, codeGeneration),
      )
      Spacer(Modifier.width(4.dp))
      // Only GenerateCode parameters get this middle control, which is the only one given the
      // editor. With any other parameters, both the control and its trailing spacer are skipped,
      // so the gaps stay 4dp between the three remaining controls.
      if (generationParams is AiGenerationParams.GenerateCode) {
        withModifier(
          defaultCursorModifier,
          EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x2(
            reporter, session, pluginScope, codeGeneration, editor, reviewInterline,
          ),
        )
        Spacer(Modifier.width(4.dp))
      }
      withModifier(
        defaultCursorModifier,
        EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x3(
          reporter, session, pluginScope, codeGeneration, generationParams, reviewInterline,
        ),
      )
      Spacer(Modifier.width(4.dp))
      withModifier(
        defaultCursorModifier,
        EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x4(
          reporter, session, pluginScope, codeGeneration, reviewInterline,
        ),
      )
      // The height update runs from inside the row content on every composition of this view. It
      // passes a fixed LineBasedHeight together with the lineHeight given to the constructor.
      updateInterlineHeight(pluginScope, interline, LineBasedHeight(146L), lineHeight)
    } }
  }
}
