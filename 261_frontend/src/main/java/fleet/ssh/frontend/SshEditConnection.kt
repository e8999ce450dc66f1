/*
 * Shows an editable SSH connection form pre-filled from the given host params and hands a rebuilt
 * SshHostParams to success when the user confirms. Five text input models hold the field text. A
 * memoized canConnect flag gates both the Connect action and the Save button. The Confirm shortcut
 * and the Save button both run the same action, so both take one path.
 */
package fleet.ssh.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.LargePrimaryButton
import fleet.ssh.frontend.components.SshForm
import fleet.ssh.frontend.components.isValidHostname
import fleet.ssh.frontend.components.isValidPort
import fleet.supervisor.api.EditConnectionRenderer
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary

object SshEditConnection : EditConnectionRenderer<SshHostParams> {
    @Composable
    override fun ElnoviaContext.ContentView(
        hostParams: SshHostParams,
        modifier: Modifier,
        success: ClosureContext.(SshHostParams) -> Unit
    ) {
        boundary {
            val hostNameModel = textInputModel(
                text = hostParams.hostname
            )

            val portModel = textInputModel(
                text = hostParams.port.toString()
            )

            // orEmpty turns missing optional values into empty text; on save, blank text turns
            // back into null, so an unset field stays unset.
            val displayNameModel = textInputModel(
                text = hostParams.displayName.orEmpty()
            )

            val usernameModel = textInputModel(
                text = hostParams.username.orEmpty()
            )

            val identityFileModel = textInputModel(
                text = hostParams.identityFile.orEmpty()
            )

            // Reads only the port and hostname states, so only those two fields decide whether
            // saving is allowed; the other fields never block it.
            val canConnect = memo {
                read(portModel.state).content.isValidPort() && read(hostNameModel.state).content.isValidHostname()
            }

            val connectAction = buildAction(
                id = SshActionIds.Connect.id,
                name = "Connect",
            ) {
                shortcut(CommonTrigger.Confirm)
                // The callback is attached only while canConnect is true, so triggering Confirm
                // with an invalid hostname or port does nothing.
                dynamic {
                    if (canConnect) {
                        callback {
                            // Optional fields that are blank after editing become null, e.g. a
                            // username of "  " is saved as no username; the port text goes through
                            // toIntOrNull, so text that is not an integer becomes null.
                            val newParams = SshHostParams(
                                hostname = checkNotNull(this@boundary.read(hostNameModel.state).content),
                                port = this@boundary.read(portModel.state).content.toIntOrNull(),
                                username = this@boundary.read(usernameModel.state).content.takeIf { it.isNotBlank() },
                                identityFile = this@boundary.read(identityFileModel.state).content.takeIf { it.isNotBlank() },
                                displayName = this@boundary.read(displayNameModel.state).content.takeIf { it.isNotBlank() }
                            )
                            // Calls success on the boundary's context, handing the new params back
                            // to the caller.
                            this@boundary.success(newParams)
                        }
                    }
                }
            }
            Column(
                modifier.contextActions(connectAction),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                SshForm(
                    hostNameModel = hostNameModel,
                    portModel = portModel,
                    displayNameModel = displayNameModel,
                    usernameModel = usernameModel,
                    identityFileModel = identityFileModel,
                )

                // The click goes through performAction rather than calling success directly, so
                // the button and the shortcut share the validity check in connectAction.
                LargePrimaryButton(
                    enabled = canConnect,
                    text = "Save",
                    onClick = {
                        actionContext.performAction(connectAction)
                    }
                )
            }
        }
    }
}
