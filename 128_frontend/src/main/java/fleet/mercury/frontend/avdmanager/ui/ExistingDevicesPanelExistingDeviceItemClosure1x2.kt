/*
 * Draws the trailing controls of an existing-device row. A "more" popup button opens AvdMenu,
 * which receives the four ActionContext callbacks. A Box next to it shows either a spinner or a
 * single run or stop button. The run and stop callbacks take a HandlerScope instead, because they
 * go straight to GhostButton clicks. The row must also be an ElnoviaContext, since the popup
 * button is called on that cast.
 */
package fleet.mercury.frontend.avdmanager.ui

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Spinner
import fleet.frontend.icons.IconKeys
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceState

import elnovia.model.ActionContext
import elnovia.ui.components.iconPopupButton
import elnovia.ui.events.HandlerScope

internal class ExistingDevicesPanelExistingDeviceItemClosure1x2(
    private val androidDeviceInfo: AndroidDeviceInfo,
    private val onColdBoot: (ActionContext) -> Unit,
    private val onWipeData: (ActionContext) -> Unit,
    private val onDelete: (ActionContext) -> Unit,
    private val onShowInFolder: (ActionContext) -> Unit,
    private val onRun: (HandlerScope) -> Unit,
    private val onStop: (HandlerScope) -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            (row as ElnoviaContext).iconPopupButton(IconKeys.moreHorizontal) {
                // The menu is built only inside the popup's content lambda, so its callbacks fire
                // from menu actions rather than from this row.
                AvdMenu(
                    androidDeviceInfo,
                    onColdBoot = onColdBoot,
                    onWipeData = onWipeData,
                    onDelete = onDelete,
                    onShowInFolder = onShowInFolder,
                )
            }
            Box {
                // The transitioning flag is checked before the state, so while a device is
                // changing state neither run nor stop can be clicked.
                if (androidDeviceInfo.isTransitioning) {
                    Spinner(
                        modifier = Modifier.padding(2.dp)
                    )
                } else {
                    // Exactly one button is shown per state: a disconnected device offers run and
                    // a connected one offers stop.
                    when (androidDeviceInfo.state) {
                        AndroidDeviceState.Disconnected -> {
                            GhostButton(
                                onClick = onRun,
                                icon = IconKeys.run,
                            )
                        }

                        AndroidDeviceState.Connected -> {
                            GhostButton(
                                onClick = onStop,
                                icon = IconKeys.Ai.stop,
                            )
                        }
                    }
                }
            }
        }
    }
}
