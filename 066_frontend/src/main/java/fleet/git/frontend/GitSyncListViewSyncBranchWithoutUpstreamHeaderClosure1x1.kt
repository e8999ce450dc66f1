/*
 * Renders a themed, multiline header for a branch without an upstream and routes clicks on its
 * links to actions. The header text comes from hasRemotes and commitCount. Each link handler adds
 * the captured repository to the action context under GitDataKeys.repositoryEntityKey, so the
 * opened panel or the push acts on that repository.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import elnovia.model.performAction

/**
 * The plugin scope and repository are used only by the click handlers. hasRemotes and commitCount
 * only shape the header text.
 */
internal class GitSyncListViewSyncBranchWithoutUpstreamHeaderClosure1x1(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val hasRemotes: Boolean,
  private val commitCount: Long,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    // The scope passed in must be an ElnoviaContext, or the cast throws. It supplies the
    // actionContext that both link handlers extend.
    with(box as ElnoviaContext) {
      val string = buildThemedAnnotatedString(GitSyncListViewSyncBranchWithoutUpstreamHeaderClosure1x1x1(hasRemotes, commitCount))
      UiText(text = string,
             style = TextStyleKeys.defaultMultiline,
             paragraphStyle = ElnoviaParagraphStyle.multiline,
             modifier = Modifier.padding(10.dp),
             onClick = { annotation ->
               // Link tags come from the header text: choose a tracking remote or push directly
               when ((annotation as? LinkAnnotation.Clickable)?.tag) {
                 "SELECT" -> performGotoPanelAction(listOf(gitSelectRemoteBranchProviderId),
                                                    pluginScope,
                                                    actionContext.put(GitDataKeys.repositoryEntityKey, repository))
                 "PUSH" -> performAction(actionContext.put(GitDataKeys.repositoryEntityKey, repository), GitActionId.GitPush.id)
               }
             })
    }
  }
}
