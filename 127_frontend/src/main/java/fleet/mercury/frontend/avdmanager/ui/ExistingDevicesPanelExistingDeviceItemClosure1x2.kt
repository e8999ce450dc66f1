/*
 * Renders the trailing controls of one device row: a more-options popup button, and a Box holding
 * either a spinner or a run/stop button. The popup content shows AvdMenu, which receives the four
 * menu callbacks. Both the menu lambda and the Box content lambda go through Runtime.closure,
 * together with an array of the values each one captures. The popup button sits inside one
 * enterScope/exitScope pair, while each branch of the Box content opens its own pair on the box
 * context.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Spinner
import fleet.frontend.icons.IconKeys
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceState

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.components.iconPopupButton
import elnovia.ui.events.HandlerScope

internal class ExistingDevicesPanelExistingDeviceItemClosure1x2(private val androidDeviceInfo: AndroidDeviceInfo, private val onColdBoot: (ActionContext) -> Unit, private val onWipeData: (ActionContext) -> Unit, private val onDelete: (ActionContext) -> Unit, private val onShowInFolder: (ActionContext) -> Unit, private val onRun: (HandlerScope) -> Unit, private val onStop: (HandlerScope) -> Unit) : (RowScope) -> Unit {
    override fun invoke(rowScope: RowScope) {
        val context = rowScope as ElnoviaContext
        elnovia.impl.Runtime.enterScope(context, 94)
        // The menu lambda opens its scope on its own receiver, separately from the row scope
        // opened above.
        val menu: ElnoviaContext.() -> Unit = {
            elnovia.impl.Runtime.enterScope(this, 93)
            AvdMenu(androidDeviceInfo, onColdBoot = onColdBoot, onWipeData = onWipeData, onDelete = onDelete, onShowInFolder = onShowInFolder)
            elnovia.impl.Runtime.exitScope(this)
        }
        context.iconPopupButton(IconKeys.moreHorizontal, content = elnovia.impl.Runtime.closure(arrayOf<Any?>(androidDeviceInfo, onColdBoot, onWipeData, onDelete, onShowInFolder), menu))
        elnovia.impl.Runtime.exitScope(context)
        val runStop: BoxScope.() -> Unit = {
            val boxContext = this as ElnoviaContext
            if (androidDeviceInfo.isTransitioning) {
                // A transitioning device shows only a spinner, whatever its state, so neither run
                // nor stop can be pressed until the transition ends.
                elnovia.impl.Runtime.enterScope(boxContext, 95)
                boxContext.Spinner(modifier = Modifier.padding(2.dp))
                elnovia.impl.Runtime.exitScope(boxContext)
            } else {
                // Only Disconnected and Connected produce a button: a disconnected device offers
                // onRun and a connected one offers onStop.
                when (androidDeviceInfo.state) {
                    AndroidDeviceState.Disconnected -> {
                        elnovia.impl.Runtime.enterScope(boxContext, 96)
                        boxContext.GhostButton(icon = IconKeys.run, onAction = onRun)
                        elnovia.impl.Runtime.exitScope(boxContext)
                    }
                    AndroidDeviceState.Connected -> {
                        elnovia.impl.Runtime.enterScope(boxContext, 97)
                        boxContext.GhostButton(icon = IconKeys.Ai.stop, onAction = onStop)
                        elnovia.impl.Runtime.exitScope(boxContext)
                    }
                }
            }
        }
        // The captured array lists exactly what runStop reads, which is the device info and the
        // run and stop handlers.
        context.Box(content = elnovia.impl.Runtime.closure(arrayOf<Any?>(androidDeviceInfo, onRun, onStop), runStop))
    }
}
