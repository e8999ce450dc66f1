/*
 * Composable Accept button for a generated code fragment: clicking logs an accept for the session,
 * then deletes the generation entity in an async change.
 */
package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.internal.AiReports
import fleet.compose.theme.components.AcceptButton
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x1(val reporter: AiReports.AiEditorReporter, val session: UID, val pluginScope: PluginScope, val codeGeneration: AiCodeGenerationEntity) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    p1.AcceptButton(
      text = "Accept",
      icon = IconKeys.checkmark,
      onClick = {
        reporter.logAccept(session)
        pluginScope.changeAsync {
          // takeIfExists skips the delete when the entity is already gone, for example after an
          // earlier click or cleanup removed it, so a stale reference is never deleted twice.
          codeGeneration.takeIfExists()?.let {
            delete(it)
          }
        }
      }
    )
  }
}
