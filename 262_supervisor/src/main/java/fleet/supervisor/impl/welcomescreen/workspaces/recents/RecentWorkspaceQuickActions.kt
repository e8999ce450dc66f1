/*
 * Renders the welcome screen's quick-action buttons for recent workspaces as composables on an
 * ElnoviaContext, each wrapped in boundary. The row view builds one clone-from-Git action from the
 * view model, registers it as a context action on the row and also passes it to the row's content,
 * so both share one Action instance. Open, New File and Create with AI perform a trigger or id
 * through actionContext, while CloneFromGitAction receives its prebuilt action as a parameter.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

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
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.components.PrimaryAiHeaderButton
import fleet.supervisor.api.components.PrimaryHeaderButton
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.core.boundary

@Composable
internal fun ElnoviaContext.RecentWorkspacesQuickActionsView(viewModel: WorkspacesViewModel, modifier: Modifier = Modifier) {
    boundary {
        // Not remembered, so the action is rebuilt whenever this block recomposes; its handler
        // closes over viewModel.
        val cloneFromGit = buildAction(WorkspaceActionId.CloneFromGit.id, "Clone From Git\u2026", RecentWorkspaceQuickActionsRecentWorkspacesQuickActionsViewCloneFromGitClosure1x1(viewModel))
        // focusGroup groups the row's buttons for focus traversal, with 12 dp between children.
        Row(modifier = modifier
            .focusGroup()
            .contextActions(cloneFromGit), horizontalArrangement = Arrangement.spacedBy(12.dp), content = RecentWorkspaceQuickActionsRecentWorkspacesQuickActionsViewClosure1x1(cloneFromGit))
    }
}

@Composable
internal fun ElnoviaContext.OpenAction(modifier: Modifier = Modifier) {
    boundary {
        // The tooltip is keyed by the same trigger that the click performs.
        val openTooltipTriggerModifier = modifier.tooltip(CommonTrigger.Open)
        PrimaryHeaderButton(icon = IconKeys.folder, text = "Open\u2026", modifier = openTooltipTriggerModifier, onClick = { actionContext.performAction(CommonTrigger.Open) })
    }
}

@Composable
internal fun ElnoviaContext.CloneFromGitAction(action: Action, modifier: Modifier = Modifier) {
    boundary {
        // remember keeps one collector across recompositions, so the instance attached by the
        // modifier is the one read on click.
        val actionContextCollector = remember { ActionContextCollector() }
        val icon = IconKeys.Vcs.vcs
        // The context is collected at click time from the button's own position in the tree, not
        // taken from the enclosing ElnoviaContext as the other buttons do.
        PrimaryHeaderButton(icon = icon, text = "Clone from Git\u2026", modifier = modifier.actionContextCollector(actionContextCollector), onClick = { actionContextCollector.collectActionContext().performAction(action) })
    }
}

@Composable
internal fun ElnoviaContext.NewFileAction(modifier: Modifier = Modifier) {
    boundary {
        // As with Open, the tooltip and the click share the NewFile trigger.
        val newFileTooltipTriggerModifier = modifier.tooltip(CommonTrigger.NewFile)
        PrimaryHeaderButton(icon = IconKeys.add, text = "New File", modifier = newFileTooltipTriggerModifier, onClick = { actionContext.performAction(CommonTrigger.NewFile) })
    }
}

@Composable
internal fun ElnoviaContext.CreateWithAiAction(modifier: Modifier = Modifier) {
    boundary {
        // No tooltip modifier is added here, and the click performs the welcome-screen AI entry
        // point by its id.
        PrimaryAiHeaderButton(icon = IconKeys.Ai.assistant, text = "Create with AI\u2026", modifier = modifier, onClick = { actionContext.performAction(AiProjectEntryPointAction.WelcomeScreen.id) })
    }
}
