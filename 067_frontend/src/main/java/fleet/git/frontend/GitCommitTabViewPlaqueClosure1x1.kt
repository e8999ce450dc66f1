/*
 * Draws one changed file's header row: status and file icons, file name, parent folder relative to
 * the worktree, the old location for moved files, and an Edit button for files not removed. Each
 * element sits between enterScope and exitScope with its own fixed id from 159 to 164, and
 * optional elements skip both calls when absent.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.diff.frontend.Delta
import fleet.diff.frontend.MovedFileAddress
import fleet.diff.frontend.RelativePath
import fleet.diff.frontend.path
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.statusIcon
import fleet.frontend.ui.components.ActionGhostButton
import fleet.git.protocol.GitFileStatus
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Trigger

class GitCommitTabViewPlaqueClosure1x1(private val delta: GitDelta, private val file: FileAddress) : @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(row: RowScope) {
    val context = row as ElnoviaContext

    // When statusIcon gives null, no icon is drawn and scope 159 is never opened.
    statusIcon(delta.vcsStatus)?.let {
      elnovia.impl.Runtime.enterScope(context, 159)
      context.Icon(it)
      elnovia.impl.Runtime.exitScope(context)
    }

    elnovia.impl.Runtime.enterScope(context, 160)
    context.Icon(fileIcon(file))
    elnovia.impl.Runtime.exitScope(context)

    elnovia.impl.Runtime.enterScope(context, 161)
    context.UiText(file.name)
    elnovia.impl.Runtime.exitScope(context)

    // A file with no parent, as at the top level, gets no relative path, and scope 162 is skipped.
    file.parent()?.let {
      elnovia.impl.Runtime.enterScope(context, 162)
      row.RelativePath(
        it,
        delta.repository.worktree,
      )
      elnovia.impl.Runtime.exitScope(context)
    }

    // The old location is only shown for moved files
    (delta.oldPath)?.takeIf { delta.status == GitFileStatus.Moved }?.let {
      elnovia.impl.Runtime.enterScope(context, 163)
      // The delta is cast to Delta to use its path extension, so the current path is shown next to
      // the old one, with primary and dimmed theme colors read through the row as a ReadScope.
      row.MovedFileAddress(
        (delta as Delta).path,
        it,
        delta.repository.worktree,
        (row as ReadScope).theme.get(ThemeKeys.textPrimary),
        (row as ReadScope).theme.get(ThemeKeys.textDimmed),
      )
      elnovia.impl.Runtime.exitScope(context)
    }

    // A removed file has nothing left to open, so it gets no Edit button.
    if (delta.status != GitFileStatus.Removed) {
      elnovia.impl.Runtime.enterScope(context, 164)
      // Clicking triggers the Navigate action; the closure receives this delta to adjust the
      // action context.
      context.ActionGhostButton(
        NavigationActionId.Navigate.id as Trigger,
        IconKeys.edit,
        "Edit",
        transformActionContext = elnovia.impl.Runtime.closure(arrayOf<Any?>(delta), GitCommitTabViewPlaqueClosure1x1x5(delta)),
      )
      elnovia.impl.Runtime.exitScope(context)
    }
  }
}
