/*
 * Builds the Compose parts of a git commit tab: a plaque row for a delta, the commit view and a
 * status bar, plus the lookup that pairs an editor with a blameable editor. gitCommitView creates
 * a state cell for the current blameable editor and passes it to its content closure along with
 * the changes, tab and plugin scope. A separate closure class fills that cell by calling
 * getOrCreateBlameableEditor with the left diff editor and its revision.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.path
import fleet.diff.frontend.deltaPlaqueModifier
import fleet.frontend.ui.components.StatusBar
import fleet.git.protocol.Oid
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize

import elnovia.state
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.boundary

@Composable
internal fun ElnoviaContext.plaque(delta: GitDelta, fillColor: Color) {
  boundary {
    val file: FileAddress = delta.path
    // The children are spaced 4 dp apart and centred vertically, and the row body comes from a
    // closure given the delta and its file path.
    Row(
      modifier = deltaPlaqueModifier(fillColor),
      horizontalArrangement = Arrangement.spacedBy(
        space = 4.dp
      ),
      verticalAlignment = Alignment.CenterVertically,
      content = GitCommitTabViewPlaqueClosure1x1(delta, file),
    )
  }
}

@Composable
fun ElnoviaContext.gitCommitView(pluginScope: PluginScope, commitTab: GitRevisionDiffTabEntity, changes: GitRevisionChanges) {
  boundary {
    // The content closure receives this cell, and its initial value comes from the initializer
    // closure object.
    val blameableEditorCell: StateCell<GitBlameableEditor?> = state<GitBlameableEditor?>(
      GitCommitTabViewGitCommitViewBlameableEditorCellClosure1x1)
    // fillMaxSize lets the view take all available space, and focusGroup groups its children for
    // focus traversal.
    Box(
      Modifier.fillMaxSize().focusGroup(),
      content = GitCommitTabViewGitCommitViewClosure1x1(
        blameableEditorCell,
        changes,
        commitTab,
        pluginScope,
      ),
    )
  }
}

@Composable
fun ElnoviaContext.gitCommitTabStatusBar(statusBarInfo: String?) {
  StatusBar {
    // With null info the status bar still renders, but stays empty.
    if (statusBarInfo != null) {
      UiText(
        statusBarInfo,
        color = theme[ThemeKeys.textSecondary],
        modifier = Modifier.padding(horizontal = 6.dp),
      )
    }
  }
}

internal suspend fun getOrCreateBlameableEditor(
  repository: RepositoryEntity,
  editor: EditorEntity,
  revision: Oid,
): GitBlameableEditor? {
  // Fast path that returns an existing blameable editor for this editor without opening a
  // transaction.
  val existingBlameableEditor: GitBlameableEditor? = GitBlameableEditor.byEditor(editor)
  if (existingBlameableEditor != null) return existingBlameableEditor
  // Looks again inside the transaction and creates one only while the editor still exists
  return change {
    GitBlameableEditor.byEditor(editor) ?: run {
      // An editor removed in the meantime gets no blameable editor, so the caller receives null.
      if (exists(editor)) {
        new(GitBlameableEditor) {
          it.set(GitBlameableEditor.repositoryAttr, repository)
          it.set(GitBlameableEditor.editorAttr, editor)
          it.set(GitBlameableEditor.commitAttr, revision)
        }
      } else {
        null
      }
    }
  }
}
