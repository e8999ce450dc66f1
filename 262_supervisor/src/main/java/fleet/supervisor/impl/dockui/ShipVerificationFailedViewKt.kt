/*
 * Shows a dock window for a remote workspace whose descriptor failed verification, and passes the
 * user's choice back through the ship's deferred. A state cell holds the window result and is
 * shared by the dock window and both buttons. A button click writes EXIT or PROCEED, and the next
 * composition reads that value and completes the deferred. The descriptor itself is shown
 * read-only as pretty-printed JSON.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import andel.editor.simpleEditor
import andel.text.Text

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.UiText
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.preferences.isFleetDevMode
import fleet.preferences.isFleetInternalDefaultValue

import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.set
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.scroll
import elnovia.ui.components.editor.simpleEditorView
import elnovia.ui.core.localConfirmationActionFocusRequester
import elnovia.windowManagement.api.Size

@Composable
fun ElnoviaContext.verificationFailedView(unverifiedShip: UnverifiedShip): Unit {
    // The cell starts at INITIAL; only the Close and Connect Anyway buttons change it.
    val windowResultCell = state<DockWindowResult> { DockWindowResult.INITIAL }
    val windowResult = read(windowResultCell)
    // Completion happens when composition reads the new value, not in the click handlers; skipping
    // INITIAL keeps the deferred open until a button is pressed.
    if (windowResult != DockWindowResult.INITIAL) {
        unverifiedShip.deferred.complete(windowResult)
    }

    dockWindow(
        title = "Fleet Verification Failed",
        initialSize = Size(520f, 500f),
        actionOwner = DockActionOwner.VerificationFailedDialog,
        dockWindowResult = windowResultCell,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp), clip = true) {
            // A missing signature and a signature that failed checking get different warnings.
            if (unverifiedShip.shipDescriptor.signature == null) {
                UiText("Remote workspace is unsigned and might be malicious")
            } else {
                UiText("Remote workspace is not signed by JetBrains")
            }
            Spacer(Modifier.height(12.dp))
            // Weight 1 lets the scrolling editor take whatever height the spacers and button row
            // leave.
            withModifier(Modifier.weight(1f)) {
                scroll {
                    // Wrapping the editor in state keeps it across recompositions, so the
                    // descriptor is encoded once.
                    val textEditorState = state { simpleEditor(Text.fromString(Json {
                            prettyPrint = true
                        }.encodeToString(ShipPluginDescriptorSerializer(),
                            unverifiedShip.shipDescriptor)
                    ), editable = false) }
                    simpleEditorView(textEditorState)
                }
            }
            Spacer(Modifier.height(20.dp))
            Row {
                Spacer(Modifier.weight(1f))
                Button(text = "Close") {
                    windowResultCell.set(DockWindowResult.EXIT)
                }
                Spacer(Modifier.width(12.dp))
                // With a signature present and neither flag set, only Close is offered.
                if (isFleetDevMode() || isFleetInternalDefaultValue() || unverifiedShip.shipDescriptor.signature == null) {
                    val focusRequester = getCurrent(localConfirmationActionFocusRequester)
                    // Without a provided requester the button gets a plain modifier and no focus
                    // hookup.
                    val modifier = if (focusRequester != null) {
                        Modifier.focusRequester(focusRequester)
                    } else {
                        Modifier
                    }
                    DangerousButton(modifier, "Connect Anyway") {
                        windowResultCell.set(DockWindowResult.PROCEED)
                    }
                }
            }
        }
    }
}
