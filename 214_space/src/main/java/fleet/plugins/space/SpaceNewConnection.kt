/*
 * Renders the Space new-connection content. It looks up the current account through SpaceAPI and
 * shows a sign-in view when there is none. Otherwise it shows a header above either the workspace
 * list or the create-workspace form. One Boolean state cell picks between the list and the form,
 * and it is handed to the header and to both views so each can flip it.
 */
package fleet.plugins.space

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.horizontalSeparator
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.view.CreateWorkspaceView
import fleet.plugins.space.view.SpaceWorkspaceListView
import fleet.plugins.space.view.signInToSpaceView
import fleet.supervisor.api.NewConnectionRenderer
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

object SpaceNewConnection : NewConnectionRenderer<String, SpaceHostParams> {

    @Composable
    override fun ElnoviaContext.ContentView(
        modifier: Modifier,
        success: ClosureContext.(String, SpaceHostParams) -> Unit
    ) {
        // A null account is what routes the column to the sign-in view below.
        val account = getApi(SpaceAPI).accountService.accountOrNull
        val pluginScope = localPluginScope.current
        Column(modifier = Modifier.fillMaxWidth(), propagateMinConstraints = true) {
            // Starts false, so a signed-in user first sees the workspace list.
            val createWorkspaceState = state { false }
            if (account == null) {
                emptyAccountsView()
            } else {
                SpaceHeaderView(account, createWorkspaceState)
                // The cell's current value picks the branch: true shows the creation form and
                // false shows the list.
                if (read(createWorkspaceState)) {
                    CreateWorkspaceView(pluginScope, account, createWorkspaceState)
                } else {
                    SpaceWorkspaceListView(pluginScope, account, createWorkspaceState)
                }
            }
        }
    }

    @Composable
    fun ColumnScope.SpaceHeaderView(account: SpaceAccount, stateCreateNewWorkspace: StateCell<Boolean>) {
        val pluginScope = localPluginScope.current
        // The Box content comes from the closure class, which is given the same state cell so
        // header controls can switch views.
        Box(content = SpaceNewConnectionSpaceHeaderViewClosure(stateCreateNewWorkspace, pluginScope, account))

        // The separator is framed by 12dp gaps above and below.
        Spacer(modifier = Modifier.height(12.dp))
        horizontalSeparator()
        Spacer(modifier = Modifier.height(12.dp))
    }

    @Composable
    context(context: ElnoviaContext)
    fun ColumnScope.emptyAccountsView() {
        // Forwards the context parameter explicitly, because signInToSpaceView is an extension on
        // ElnoviaContext.
        context.signInToSpaceView()
    }
}
