/*
 * Renders the row shown while a clone runs: a label and a close button. The button's handler reads
 * the current token without a reactive read and starts a saga in the plugin scope with that token.
 * It then updates the progress text and only after that clears the token state, so the saga
 * already holds the token before the state is set to null.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.git.common.GitCancellationToken
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.readNonReactive

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x6(
    private val cancellationTokenState: StateCell<GitCancellationToken?>,
    private val pluginScope: PluginScope,
    private val progress: StateCell<String>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) = with(rowScope) {
        UiText("Cloning repository…")
        GhostButton(icon = ThemeKeys.closeSmallIcon, onClick = {
            val cancellationToken = cancellationTokenState.readNonReactive()
            pluginScope.saga(body = CloneFromGitEmptyStateItemRenderDetailClosure3x6x1x1(cancellationToken))
            progress.update(CloneFromGitEmptyStateItemRenderDetailClosure3x6x1x2)
            cancellationTokenState.update { null }
        })
    }
}
