/*
 * Builds the body of a login form inside a ColumnScope: a header, the instance text of the login
 * entity, an optional error line, then a Log In button with a spinner beside it. The shared
 * loginState cell holds a pair of error text and started flag. That same cell is both read here
 * and handed, along with the plugin scope, window manager and entity, to the button's click
 * handler, so what the handler stores there decides what this form shows.
 */
package fleet.frontend.ui.workspaces

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.connection.LoginIntoSpaceEntity
import fleet.frontend.localPluginScope
import kotlin.Pair
import elnovia.StateCell
import elnovia.ui.loop.localWindowManager

// the loginState pair holds the error string + spinner-started flag.
internal class RemoteWorkspaceStatusPanelLoginFormClosure1x1(
    private val loginIntoSpaceEntity: LoginIntoSpaceEntity,
    private val loginState: StateCell<Pair<String, Boolean>>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) {
        with(column) {
            UiText("Log in to CodeCanvas", style = TextStyleKeys.header2)
            Spacer(Modifier.height(8.dp))
            UiText(loginIntoSpaceEntity.instance, theme[ThemeKeys.textDimmed])
            Spacer(Modifier.height(8.dp))
            // Destructures the pair: the first value is the error message, the second is the
            // started flag.
            val (error, started) = read(loginState)
            // An empty string means no error, so no error line is drawn; the spacer below is drawn
            // either way.
            if (error.isNotEmpty()) {
                UiText(
                    error,
                    theme[ThemeKeys.backgroundError],
                    paragraphStyle = ElnoviaParagraphStyle.multiline,
                )
            }
            Spacer(Modifier.height(8.dp))
            val pluginScope = localPluginScope.current
            val windowManager = localWindowManager.current
            Row(verticalAlignment = Alignment.CenterVertically) {
                PrimaryButton(
                    label = "Log In…",
                    onClick = RemoteWorkspaceStatusPanelLoginFormClosure1x1x1x1(
                        pluginScope,
                        loginState,
                        loginIntoSpaceEntity,
                        windowManager,
                    ),
                )
                Spacer(Modifier.width(8.dp))
                // The spinner shows only while an attempt has started and no error is set: ("",
                // true) shows it, ("denied", true) hides it, and ("", false) hides it.
                if (started && error.isEmpty()) {
                    Spinner()
                }
            }
        }
    }
}
