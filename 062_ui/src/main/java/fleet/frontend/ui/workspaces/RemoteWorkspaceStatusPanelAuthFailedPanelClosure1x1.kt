/*
 * Builds the body of the access-denied panel inside a ColumnScope: a header, a dimmed explanation,
 * one dimmed multiline text per failed auth attempt, then a Try Again button. The column is cast
 * to ElnoviaContext so the scope and theme lookups are reachable. The plugin scope is read from
 * its composition local just before the button and handed to the button's click handler.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.connection.FailedAuthAttempt
import fleet.frontend.localPluginScope
import elnovia.ElnoviaContext
import elnovia.scope

internal class RemoteWorkspaceStatusPanelAuthFailedPanelClosure1x1(
    private val reasons: Collection<FailedAuthAttempt>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) {
        with(column as ElnoviaContext) {
            UiText("Access denied", style = TextStyleKeys.header2)
            Spacer(Modifier.height(8.dp))
            UiText(
                "Host denied access to the workspace",
                theme[ThemeKeys.textDimmed],
            )
            Spacer(Modifier.height(8.dp))
            // An empty reasons collection goes straight from the explanation's spacer to the
            // button row.
            reasons.forEach { reasonEntity ->
                // each reason gets its own scope keyed by its entity id
                scope(reasonEntity.eid) {
                    UiText(
                        reasonEntity.reason,
                        theme[ThemeKeys.textDimmed],
                        paragraphStyle = ElnoviaParagraphStyle.multiline,
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
            // Captured during composition and passed into the handler's constructor instead of
            // being looked up when the button is clicked.
            val pluginScope = localPluginScope.current
            Row {
                Button(
                    label = "Try Again",
                    onClick = RemoteWorkspaceStatusPanelAuthFailedPanelClosure1x1x2x1(pluginScope),
                )
            }
        }
    }
}
