/*
 * Composable callback that shows the set-user dialog for the given dialog entity using the
 * captured plugin scope; the focus requester is not passed on.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitPluginLoadClosure3(private val pluginScope: PluginScope) : @Composable (ElnoviaContext, GitSetUserDialogEntity, FocusRequester) -> Unit {
    @Composable override fun invoke(ctx: ElnoviaContext, dialog: GitSetUserDialogEntity, focusRequester: FocusRequester) {
        ctx.setUserDialogView(pluginScope, dialog)
    }
}
