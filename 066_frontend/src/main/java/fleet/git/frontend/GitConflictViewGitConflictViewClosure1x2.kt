/*
 * Renders the mark-as-resolved popup as a composable over a BoxScope, passing its four fields
 * unchanged to the MarkAsResolvedPopup extension on that box.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.Dp

import fleet.kernel.plugins.PluginScope

internal class GitConflictViewGitConflictViewClosure1x2(
    val pluginScope: PluginScope,
    val popup: GitConflictMarkResolvedPopup,
    val conflictDiff: GitConflictDiffEntity,
    val deltaPlaqueHeight: Dp,
) : @Composable (BoxScope) -> Unit {

    @Composable override fun invoke(box: BoxScope) {
        box.MarkAsResolvedPopup(pluginScope, popup, conflictDiff, deltaPlaqueHeight)
    }
}
