/*
 * Renders one row of the inline AI prompt interline: an icon area sized to the editor gutter when
 * a gutter layout exists, a gap matching the prompt's indent, then a fixed-width prompt input with
 * history. The input text lives in durable state tied to the prompt entity, seeded from the
 * previous generation's parameters when those are a code-generation request. The text input model
 * receives the editor, session, reporter and undo group it needs to act on a submitted prompt.
 * Each invocation also updates the interline's height.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.editor.GutterLayout
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

internal class InlinePromptPromptInterlineEntityViewClosure1x2(
  private val gutterLayout: GutterLayout?,
  private val promptInterline: PromptInterlineEntity,
  private val oldCodeGeneration: AiCodeGenerationEntity?,
  private val pluginScope: PluginScope,
  private val selectionToRewrite: TextRange?,
  private val editor: EditorEntity,
  private val session: UID,
  private val reporter: AiReports.AiEditorReporter,
  private val undoGroup: AiUndoGroupKey,
  private val interline: EntityBasedInterline,
  private val lineHeight: Float,

  ) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // icon area aligned with the editor gutter
      gutterLayout?.let { gutterLayout ->
        Row(Modifier.width(gutterLayout.width).absolutePadding(right = gutterLayout.lineNumberColumnRightOffset), horizontalArrangement = Arrangement.End, Alignment.Top, true,
            InlinePromptPromptInterlineEntityViewClosure1x2x1x1(gutterLayout))
      }
      IndentGap(promptInterline.indent)
      // Null when there is no earlier generation or its params are of another kind; both the
      // seeded input state and the model configuration receive this value.
      val params = oldCodeGeneration?.params as? AiGenerationParams.GenerateCode
      // The key includes the prompt entity's eid, so each prompt interline keeps its own input
      // text.
      val inputState = durableState(promptInterline, "inline ai prompt text input state ${promptInterline.eid}",
        InlinePromptPromptInterlineEntityViewInputStateClosure1x2x1(params))
      val model = textInputModel(inputState, config = InlinePromptPromptInterlineEntityViewModelClosure1x2x1(pluginScope, selectionToRewrite, oldCodeGeneration, editor, promptInterline, session, reporter, undoGroup, params))

      updateInterlineHeight(pluginScope, interline, 222L, lineHeight)

      withModifier(Modifier.width(440.dp)) {
        // The second argument is true when a selection is being rewritten or an earlier generation
        // exists.
        promptInputWithHistory(model, selectionToRewrite != null || oldCodeGeneration != null)
      }
    }
  }
}
