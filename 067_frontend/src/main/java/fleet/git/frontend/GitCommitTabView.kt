/*
 * Renders the git commit tab. The view is a full-size focus group. Its content closure gets the
 * revision changes, the tab, the plugin scope and a state cell for the blameable editor. Each
 * delta's plaque is a centred row whose content closure gets the delta and its path, and the
 * status bar footer may show info text. A blameable editor is found by its editor or else created
 * in a transaction.
 */
package fleet.git.frontend

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.deltaPlaqueModifier
import fleet.diff.frontend.path
import fleet.frontend.ui.components.StatusBar
import fleet.git.protocol.Oid
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.core.boundary

@Composable
internal fun ElnoviaContext.plaque(delta: GitDelta, fillColor: Color) {
  boundary {
    val file = delta.path
    // The fill color reaches the row only through this modifier.
    val plaqueModifier = deltaPlaqueModifier(fillColor)
    Row(
      modifier = plaqueModifier,
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = GitCommitTabViewPlaqueClosure1x1(delta, file),
    )
  }
}

@Composable
fun ElnoviaContext.gitCommitView(
  pluginScope: PluginScope,
  commitTab: GitRevisionDiffTabEntity,
  changes: GitRevisionChanges,
) {
  boundary {
    // A single cell, created here and passed to the content closure below.
    val blameableEditorCell = state(GitCommitTabViewGitCommitViewBlameableEditorCellClosure1x1)
    Box(
      modifier = Modifier
        .fillMaxSize()
        .focusGroup(),
      content = GitCommitTabViewGitCommitViewClosure1x1(blameableEditorCell, changes, commitTab, pluginScope),
    )
  }
}

@Composable
fun ElnoviaContext.gitCommitTabStatusBar(statusBarInfo: String?) {
  StatusBar(
    footer = {
      statusBarInfo?.let {
        UiText(
          text = statusBarInfo,
          color = getTheme()[ThemeKeys.textSecondary],
          modifier = Modifier.padding(horizontal = 6.dp),
        )
      }
    },
  )
}

private suspend fun getOrCreateBlameableEditor(
  repository: RepositoryEntity,
  editor: EditorEntity,
  revision: Oid,
): GitBlameableEditor? {
  // Looked up again inside the transaction, so an existing blameable editor is reused instead of duplicated
  return GitBlameableEditor.byEditor(editor = editor) ?: change {
    GitBlameableEditor.byEditor(editor = editor)
    ?: if (editor.exists()) {
      // The new entity binds the repository, the editor and the revision to blame.
      new(GitBlameableEditor) {
        it[GitBlameableEditor.repositoryAttr] = repository
        it[GitBlameableEditor.editorAttr] = editor
        it[GitBlameableEditor.commitAttr] = revision
      }
    } else {
      null
    }
  }
}
