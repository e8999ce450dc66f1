/*
 * Renders the banner shown when a Smart Mode action can't run, choosing its text and optional
 * button from the current Smart Mode state and the dialog request.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.bannerShape
import fleet.compose.theme.layout.topDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.components.primaryActionButton
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

@Composable
internal fun ElnoviaContext.smartModeActionUnavailableDialog(dialog: SmartModeActionUnavailableDialog) {
  val state = smartModeState()
  // While Smart Mode is STARTING, a wait notice replaces the dialog's own message, whatever that
  // message says.
  Banner(text = if(state == SmartModeState.STARTING) {
    "Please wait for Smart Mode to start"
  } else {
    dialog.message
  },
    style = BannerStyle.PRIMARY,
    modifier = Modifier.topDialog(shape = bannerShape),
    icon = IconKeys.smartMode,
    popupContent = {
      run {
        // The enable button appears only when the dialog asks for it and Smart Mode isn't already
        // starting; otherwise the banner offers just its close button.
        if (state != SmartModeState.STARTING && dialog.suggestEnablingSmartMode) {
          primaryActionButton(CommonTrigger.ConfirmDialog, "Enable Smart Mode")
        }
      }

    },
    hasCloseButton = true,
  )
}
