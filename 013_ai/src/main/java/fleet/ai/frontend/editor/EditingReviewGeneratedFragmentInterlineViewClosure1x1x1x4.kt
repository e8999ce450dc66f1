/*
 * Renders a "Decline" button in the interline review view. Each click logs the decline for the
 * session, then asynchronously applies a change. That change declines the generation's changes and
 * deletes the review interline's code generation.
 */
package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.api.internal.AiReports
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x4(
  private val reporter: AiReports.AiEditorReporter,
  private val session: UID,
  private val pluginScope: PluginScope,
  private val codeGeneration: AiCodeGenerationEntity,
  private val reviewInterline: ReviewGeneratedFragmentInterlineEntity,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    val close = IconKeys.close
    val style = context.aiButtonStyle()

    context.Button(text = "Decline", icon = close, style = style) {
      reporter.logDecline(session)
      pluginScope.changeAsync {
        this.declineChanges(codeGeneration)
        // The exists() check keeps this from reading codeGeneration off an interline entity that
        // is no longer present when the async change runs.
        if (reviewInterline.exists()) delete(reviewInterline.codeGeneration)
      }
    }
  }
}
