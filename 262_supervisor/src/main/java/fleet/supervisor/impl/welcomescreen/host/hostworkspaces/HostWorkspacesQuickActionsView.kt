/*
 * Renders the host workspaces header's quick-action buttons: Open, Clone from Git, New Workspace
 * and Create with AI. HostWorkspacesQuickActionsView builds the clone action once per composition,
 * registers it on the row as a context action and hands the same object to the row content.
 * CloneFromGitAction then performs that shared action when clicked. Open and Clone are enabled
 * only when the view model has a remote filesystem, while New Workspace needs a Connected host
 * status.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.localPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.PrimaryAiHeaderButton
import fleet.supervisor.api.components.PrimaryHeaderButton
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.core.boundary

import fleet.frontend.ai.AiProjectEntryPointAction

@Composable
fun ElnoviaContext.HostWorkspacesQuickActionsView(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    // One Action instance serves both the row's context actions and the button passed into the
    // content, so both routes run the same action.
    val cloneFromGitAction = buildAction(
      WorkspaceActionId.CloneFromGit.id,
      "Clone From Git…",
      HostWorkspacesQuickActionsViewHostWorkspacesQuickActionsViewCloneFromGitClosure1x1(viewModel),
    )
    Row(
      modifier = modifier.contextActions(cloneFromGitAction).focusGroup(),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      content = HostWorkspacesQuickActionsViewHostWorkspacesQuickActionsViewClosure1x1(viewModel, cloneFromGitAction),
    )
  }
}

@Composable
internal fun ElnoviaContext.OpenAction(vm: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    // The enabled flag is false while vm.remoteFilesystem is null.
    PrimaryHeaderButton(
      IconKeys.folder,
      "Open…",
      modifier.tooltip(CommonTrigger.Open),
      vm.remoteFilesystem != null,
      HostWorkspacesQuickActionsViewOpenActionClosure1x1,
    )
  }
}

@Composable
internal fun ElnoviaContext.CloneFromGitAction(vm: HostViewModel, cloneFromGitAction: Action, modifier: Modifier = Modifier) {
  boundary {
    // remember keeps one collector across recompositions, so the collector attached through the
    // modifier is the same one read on click.
    val actionCollector = remember { ActionContextCollector() }
    PrimaryHeaderButton(
      IconKeys.Vcs.vcs,
      "Clone from Git…",
      modifier.actionContextCollector(actionCollector),
      vm.remoteFilesystem != null,
    ) {
      // The context is collected at click time from the button's own modifier, then used to
      // perform the shared clone action.
      actionCollector.collectActionContext().performAction(cloneFromGitAction)
    }
  }
}

@Composable
internal fun ElnoviaContext.NewWorkspaceAction(vm: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    // Both composition locals are read here during composition, because a click callback runs
    // outside composition and cannot read them.
    val pluginScope = localPluginScope.current
    val windowEntity = localWindowEntity.current
    // Unlike Open and Clone, this button checks for a Connected host instead of a non-null remote
    // filesystem.
    PrimaryHeaderButton(
      IconKeys.add,
      "New Workspace…",
      modifier,
      vm.hostStatus == HostStatus.Connected,
      HostWorkspacesQuickActionsViewNewWorkspaceActionClosure1x1(vm, pluginScope, windowEntity),
    )
  }
}

@Composable
internal fun ElnoviaContext.CreateWithAiAction(modifier: Modifier = Modifier) {
  boundary {
    PrimaryAiHeaderButton(
      IconKeys.Ai.assistant,
      "Create with AI…",
      modifier,
    ) {
      // Runs the AI entry point by action id through the receiver's actionContext, with no
      // per-button collector.
      actionContext.performAction(AiProjectEntryPointAction.WelcomeScreen.id)
    }
  }
}
