/*
 * Renders the body of the new-connection column: the shared SshForm over five text input models,
 * then a "Connect" button. Its enabled state and click action both come from values passed in by
 * the caller, and it keeps no state of its own.
 */
package fleet.ssh.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.LargePrimaryButton
import fleet.ssh.frontend.components.SshForm
import elnovia.impl.Runtime
import elnovia.model.Action
import elnovia.ui.components.TextInputModel

internal class SshNewConnectionContentViewClosure1x1(
    private val hostname: TextInputModel,
    private val port: TextInputModel,
    private val displayName: TextInputModel,
    private val username: TextInputModel,
    private val identityFile: TextInputModel,
    private val canConnect: Boolean,
    private val connectAction: Action,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(columnScope: ColumnScope) {
        Runtime.enterScope(columnScope, 17)
        columnScope.SshForm(hostname, port, displayName, username, identityFile)
        Runtime.exitScope(columnScope)
        Runtime.enterScope(columnScope, 18)
        // The onClick closure lists connectAction as its only captured value and forwards to it
        // through SshNewConnectionContentViewClosure1x1x1.
        columnScope.LargePrimaryButton(
            text = "Connect",
            enabled = canConnect,
            onClick = Runtime.closure(
                arrayOf<Any?>(connectAction),
                SshNewConnectionContentViewClosure1x1x1(connectAction),
            ),
        )
        Runtime.exitScope(columnScope)
    }
}
