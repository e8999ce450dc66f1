package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys


/**
 * The block of one project root in the status popup: the root's name, one line per status with the
 * provider that reports it, then the reasons of the failed ones.
 */
internal class FileWorkspaceTreeItemRootStatusTailButtonClosure1x1x1x1x1x1x1x1(
  private val failedStatuses: List<SharedProjectRootStatusEntity>,
  private val sortedStatuses: List<SharedProjectRootStatusEntity>,
  private val root: SharedProjectRootEntity,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // The column is the plain one of the first commit's popup (no view context): the texts read only the theme.
    with(column) {
      UiText(root.presentableText, style = TextStyleKeys.defaultSemiBold)
      sortedStatuses.forEach { status ->
        UiText("${status.provider.presentableName}: ${statusText(status.status)}", color = theme[ThemeKeys.textDimmed])
      }
      if (failedStatuses.isNotEmpty()) {
        Spacer(Modifier.height(4.dp))
        failedStatuses.forEach { status ->
          val reason = (status.status as? ProjectRootStatus.Failed)?.reason ?: return@forEach
          UiText(reason, color = theme[ThemeKeys.textError], style = TextStyleKeys.defaultMultiline)
        }
      }
    }
  }

  private fun statusText(status: ProjectRootStatus): String = when (status) {
    is ProjectRootStatus.Configuring -> "Configuring: ${status.description}"
    is ProjectRootStatus.Failed -> "Failed"
    ProjectRootStatus.Ignored -> "Ignored"
    ProjectRootStatus.Opening -> "Opening"
    ProjectRootStatus.Ready -> "Ready"
  }
}
