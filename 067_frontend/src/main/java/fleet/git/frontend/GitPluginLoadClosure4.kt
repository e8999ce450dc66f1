/*
 * Composable callback that shows the branch set-remote dialog for the given dialog using the
 * captured plugin scope; the parent focus requester is not forwarded.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitPluginLoadClosure4(private val pluginScope: PluginScope) : @Composable (ElnoviaContext, GitBranchSetRemoteDialog, FocusRequester) -> Unit {
    @Composable override fun invoke(ctx: ElnoviaContext, dialog: GitBranchSetRemoteDialog, parentFocusRequester: FocusRequester) {
        ctx.branchSetRemoteDialogView(pluginScope, dialog)
    }
}
