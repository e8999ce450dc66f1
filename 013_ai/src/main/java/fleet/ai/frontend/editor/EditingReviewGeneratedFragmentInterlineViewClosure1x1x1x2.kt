/*
 * Composable Modify Prompt button in the review interline: clicking logs a modify event, then in a
 * single change reopens the prompt interline at the end of the generated range and removes the
 * review interline.
 */
package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ElnoviaContext

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x2(
  val reporter: AiReports.AiEditorReporter,
  val session: UID,
  val pluginScope: PluginScope,
  val codeGeneration: AiCodeGenerationEntity,
  val editor: EditorEntity,
  val reviewInterline: ReviewGeneratedFragmentInterlineEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    p1.Button(
      text = "Modify Prompt",
      icon = IconKeys.edit,
      buttonStyle = p1.aiButtonStyle(),
      onClick = {
        reporter.logModify(session)
        pluginScope.saga {
          change {
            // Null when the generation no longer exists or has no range; then no prompt is shown,
            // but the review interline is still deleted.
            val toOffset = codeGeneration.takeIfExists()?.range()?.end
            if (toOffset != null) {
              // The old generation is handed over and the prompt is anchored at its end offset, so
              // a range 10..42 targets offset 42.
              showPromptInterline(
                pluginScope,
                editor,
                oldCodeGeneration = codeGeneration,
                overrideTargetOffset = toOffset,
              )
            }
            delete(reviewInterline)
          }
        }
      },
    )
  }
}
