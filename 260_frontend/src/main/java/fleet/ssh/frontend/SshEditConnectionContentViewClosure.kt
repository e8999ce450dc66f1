/*
 * Builds the edit form for an existing SSH host. It seeds five text input models from hostParams,
 * derives canConnect from the port and hostname models, and wraps the submit logic in an action
 * with the "Connect" label. That action is attached as a context action on the column and also
 * drives the Save button, so both paths run the same closure, which holds success. Each step sits
 * between Runtime.enterScope and exitScope with its own integer key.
 */
package fleet.ssh.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.LargePrimaryButton
import fleet.ssh.frontend.components.SshForm
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.memo
import elnovia.model.Action
import elnovia.model.buildAction
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInputModel

internal class SshEditConnectionContentViewClosure(
    private val hostParams: SshHostParams,
    private val modifier: Modifier,
    private val success: (ClosureContext, SshHostParams) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Keys 1 to 6 and 9 are used on context, and 7 and 8 on the column scope. No key repeats
     * within this call.
     */
    @Composable override fun invoke(context: ElnoviaContext) {
        Runtime.enterScope(context, 1)
        // The hostname is passed as it is. The optional fields below fall back to an empty string
        // when they are null.
        val hostname: TextInputModel =
            context.textInputModel(hostParams.hostname)
        Runtime.exitScope(context)
        Runtime.enterScope(context, 2)
        // For example, a port of 22 becomes "22", and a null port becomes "".
        val port: TextInputModel =
            context.textInputModel(hostParams.port?.toString() ?: "")
        Runtime.exitScope(context)
        Runtime.enterScope(context, 3)
        val displayName: TextInputModel =
            context.textInputModel(hostParams.displayName ?: "")
        Runtime.exitScope(context)
        Runtime.enterScope(context, 4)
        val username: TextInputModel =
            context.textInputModel(hostParams.username ?: "")
        Runtime.exitScope(context)
        Runtime.enterScope(context, 5)
        val identityFile: TextInputModel =
            context.textInputModel(hostParams.identityFile ?: "")
        Runtime.exitScope(context)
        Runtime.enterScope(context, 6)
        // canConnect depends only on port and hostname, and those two models are also the values
        // listed for Runtime.closure.
        val canConnect: Boolean = context.memo(
            Runtime.closure(
                arrayOf<Any?>(port, hostname),
                SshEditConnectionContentViewCanConnectClosure1x1(port, hostname),
            ),
        )
        Runtime.exitScope(context)
        // The action is built outside any scope pair. Its closure receives canConnect, context,
        // all five models and success.
        val saveAction: Action =
            buildAction(
                SshActionIds.Connect.id,
                "Connect",
                SshEditConnectionContentViewSaveActionClosure1x1(
                    canConnect,
                    context,
                    hostname,
                    port,
                    username,
                    identityFile,
                    displayName,
                    success,
                ),
            )
        Runtime.enterScope(context, 9)
        // contextActions exposes saveAction on the column, and 24 dp separates the form from the
        // button.
        context.Column(
            modifier = modifier
                .contextActions(saveAction),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            content = Runtime.closure(
                arrayOf<Any?>(hostname, port, displayName, username, identityFile, canConnect, saveAction),
            ) { columnScope: ColumnScope ->
                Runtime.enterScope(columnScope, 7)
                columnScope.SshForm(hostname, port, displayName, username, identityFile)
                Runtime.exitScope(columnScope)
                Runtime.enterScope(columnScope, 8)
                // The button is enabled exactly when canConnect is true. Clicking it hands off to
                // saveAction instead of repeating the save logic.
                columnScope.LargePrimaryButton(
                    text = "Save",
                    enabled = canConnect,
                    onClick = Runtime.closure(
                        arrayOf<Any?>(saveAction),
                        SshEditConnectionContentViewClosure1x1x1(saveAction),
                    ),
                )
                Runtime.exitScope(columnScope)
            },
        )
        Runtime.exitScope(context)
    }
}
