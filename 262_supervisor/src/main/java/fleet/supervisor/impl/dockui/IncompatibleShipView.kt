/*
 * Shows a dock window whose only content is an alert dialog saying the remote workspace is
 * incompatible, and completes the incompatible ship's deferred once the window result leaves
 * INITIAL. The dialog's buttons drive that result: Download opens a page and leaves the window
 * open, while any other action sets EXIT, and the next read of that state completes the deferred.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.overlay.overlay
import elnovia.ElnoviaContext
import elnovia.set
import elnovia.state
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.MainOverlayHost
import elnovia.ui.core.alertDialog
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

@Composable
fun ElnoviaContext.incompatibleShipView(incompatibleShip: IncompatibleShip) {
    // The same state is handed to dockWindow and is also written by the dialog's non-confirm
    // branch.
    val windowResult = state { DockWindowResult.INITIAL }

    // This check is repeated on every recomposition, not only on the first change away from
    // INITIAL.
    if (read(windowResult) != DockWindowResult.INITIAL) {
        incompatibleShip.deferred.complete(Unit)
    }

    dockWindow(
        title = "",
        initialSize = Size(1280f, 800f),
        actionOwner = DockActionOwner.IncompatibleShipDialog,
        dockWindowResult = windowResult,
    ) {
        val message = """
            Remote workspace is incompatible with the current Fleet version. Please download a compatible version of Fleet.
        """.trimIndent()
        Box(Modifier.overlay(MainOverlayHost) {
            // Sizes the dialog to fill the overlay's Box rather than its own content.
            withModifier(Modifier.matchParentSize()) {
                alertDialog(
                    title = "Can't connect to remote Fleet",
                    message = message,
                    null,
                    onAction = { _, result ->
                        // Any result other than "Download" closes the window
                        if (result.type == AlertDialogActionType.Confirm) {
                            // Leaves windowResult unchanged, so the window stays open after the
                            // page is opened.
                            windowManager().openUrl("https://jetbrains.com/fleet")
                        } else {
                            windowResult.set(DockWindowResult.EXIT)
                        }
                    },
                    actions = *arrayOf(
                        AlertDialogAction.Confirm("Download"),
                        AlertDialogAction.Cancel("Close"),
                    )
                )
            }
        })
    }
}
