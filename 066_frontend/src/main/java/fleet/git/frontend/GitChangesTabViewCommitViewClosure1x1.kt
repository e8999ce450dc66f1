/*
 * Renders the commit area inside a column: a height-capped, scrollable box with the commit message
 * editor content, an 8dp gap, then a vertically centred row of commit actions. The class itself
 * acts as the composable function over a ColumnScope, so every input is fixed at construction and
 * read again on each recomposition. The row's context actions and its content both come from the
 * same action list, so the context menu and the visible controls offer the same actions.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class GitChangesTabViewCommitViewClosure1x1(
  private val commitEditorModel: EditorModel,
  private val commitEditorData: EditorData,
  private val selectedCount: Int,
  private val conflictsCount: Int,
  private val actions: List<CommitViewAction>,
  private val pluginScope: PluginScope,
  private val repositories: Set<RepositoryEntity>,
  private val settings: ChangesViewSettingsEntity,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(column: ColumnScope) {
    // The 120dp cap keeps the action row in place when the message grows, because taller content
    // scrolls inside the box instead.
    column.Box(
      modifier = Modifier.heightIn(max = 120.dp),
      scrollable = true,
      content = GitChangesTabViewCommitViewClosure1x1x1(commitEditorModel, commitEditorData, selectedCount, conflictsCount),
    )

    column.Spacer(Modifier.height(8.dp))

    // This mapping runs on every recomposition, so each action is converted to a context action
    // again.
    val rowModifier = Modifier.contextActions(actions.map { action -> action.toContextAction(pluginScope) })
    column.Row(
      rowModifier,
      verticalAlignment = Alignment.CenterVertically,
      content = GitChangesTabViewCommitViewClosure1x1x3(actions, pluginScope, repositories, settings),
    )
  }
}
