/*
 * Shows a modal dialog for a repository branch in which the user types a branch name and picks a
 * remote, then pushes the branch there. showSetRemoteDialog creates the dialog entity in a change
 * scope and shows it in the last focused window's layout. branchSetRemoteDialogView then reads
 * that entity's repository and branch. The typed name and chosen remote live in two state cells,
 * which the row closures and onConfirm share.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.git.protocol.VcsBranch
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.util.EnumSet
import fleet.util.UID

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.createTextInputData
import androidx.compose.foundation.focusGroup
import elnovia.ui.events.HandlerScope

val GitSelectRemoteBranchProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("select-remote-branch")

fun ChangeScope.showSetRemoteDialog(repository: RepositoryEntity, branch: VcsBranch) {
  val dialog = new(GitBranchSetRemoteDialog::class) {
    this.repository = repository
    this.branch = branch
    this.focusPolicy = DialogFocusPolicy.MODAL
    // Of the close triggers, only CANCEL is listed, so the dialog is not set to close on other
    // triggers.
    this.closeOn = EnumSet.of(CloseOn.CANCEL)
  }
  showDialog(lastFocusedWindow().layout(), dialog)
}

@Composable
fun ElnoviaContext.branchSetRemoteDialogView(pluginScope: PluginScope, dialog: GitBranchSetRemoteDialog) {
  // The input starts with the branch's presentable name, created once by state and kept across
  // recompositions.
  val branchNameState: StateCell<TextInputData> = state { createTextInputData(dialog.branch.presentable()) }
  val remotes: List<String> = dialog.repository.remotes.map { it.name }
  // Defaults to the first remote, or an empty string when the repository has none; onConfirm then
  // declines to push.
  val selectedRemote: StateCell<String> = state { remotes.firstOrNull().orEmpty() }

  // Runs as an event handler, so it reads the cells non-reactively and takes their current values
  // without subscribing.
  val onConfirm: (HandlerScope) -> Unit = {
    val branchName = branchNameState.readNonReactive().content
    // Pushes only when both a remote and a branch name are given
    val remoteName = selectedRemote.readNonReactive().takeIf { it.isNotBlank() && branchName.isNotBlank() }

    if (remoteName != null) {
      // The local branch's refname is pushed to the chosen remote, with the typed text passed as
      // setRemoteName.
      val cmd = GitCommand.Push(
        id = UID.random(),
        options = GitPushOptions(
          refname = dialog.branch.refname,
          remote = remoteName,
          setRemoteName = branchName
        )
      )

      // The push runs as a saga tied to the dialog entity instead of running inside the click
      // handler.
      pluginScope.saga(dialog, body = GitBranchSetRemoteBranchSetRemoteDialogViewOnConfirmClosure1x2x1(dialog, cmd))
    }
  }

  Column(
    modifier = Modifier.topDialog().padding(16.dp, 16.dp),
    focusGroup = true) {
    UiText("Push to a New Remote Branch", style = TextStyleKeys.header2)
    Spacer(Modifier.height(16.dp))
    UiText("Branch name")
    Spacer(Modifier.height(8.dp))
    // remember keeps one FocusRequester across recompositions, so defaultFocusOnEnter and the
    // input row share the same requester.
    val inputFocusRequester = remember { FocusRequester() }
    Row(
      modifier = Modifier.defaultFocusOnEnter(inputFocusRequester).focusGroup(),
      content = GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x1(remotes, selectedRemote, branchNameState, onConfirm,
                                                                      inputFocusRequester)
    )
    Spacer(Modifier.height(16.dp))
    Row(
      horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
      content = GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x2(pluginScope, dialog, branchNameState, onConfirm)
    )
  }
}
