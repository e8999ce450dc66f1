/*
 * Defines the dialog entity for AI authentication errors, the banner that draws it, and the
 * functions that open it. showAiAuthErrorDialogIfNeeded reads the cloud authentication status,
 * turns it into an error, and opens the dialog inside a kernel change only when an error exists
 * and no token is awaited. showLicenseExpiredDialog opens the same dialog directly with a fixed
 * error. The dialog's confirm action reads the error held at the time it runs, so it follows any
 * later change to that error.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.toError
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.bannerShape
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.detach
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.frontend.ui.components.actionButton
import fleet.kernel.change
import fleet.kernel.newOrMutateSingleton
import fleet.util.enumSetOf
import fleet.frontend.layout.ConfirmDialogCommand
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction

interface AiAuthErrorDialog : DialogEntity {
  var error: AiAuthenticationError
}

@Composable
fun ElnoviaContext.aiAuthErrorDialog(dialog: AiAuthErrorDialog) {
  Banner(
    message = dialog.error.message,
    style = BannerStyle.AI,
    modifier = Modifier.topDialog(shape = bannerShape),
    actions = {
      val fix = dialog.error.fix ?: return@Banner

      actionButton(
        trigger = CommonTrigger.ConfirmDialog,
        label = fix.text,
        tooltip = fix.description ?: fix.text,
        style = aiButtonStyle(),
      )
    },
  )
}

/**
 * Returns true only when a dialog was shown; a status in WaitingForToken returns false even if
 * toError gives an error for it.
 */
suspend fun showAiAuthErrorDialogIfNeeded(): Boolean {
  val status = obtainAiCloudAuthenticationStatus()
  val error = status.toError()

  if (error == null || status == AiCloudAuthenticationStatus.Authenticated.WaitingForToken) {
    return false
  }

  change {
    showAiAuthErrorDialog(error)
  }

  return true
}

fun ChangeScope.showAiAuthErrorDialog(error: AiAuthenticationError) {
  val dialog = newOrMutateSingleton<AiAuthErrorDialog> {
    // The dialog closes on cancel or a click outside and, being non-modal, stays focused.
    closeOn = enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE)
    focusPolicy = DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED

    this.error = error
    // Always returns CLOSE, so confirming closes the dialog whether or not a fix trigger exists.
    defaultAction = {
      // the dialog's current error is read when the action runs
      val fixTrigger = this@newOrMutateSingleton.error.fix?.trigger
      fixTrigger?.let { performAction(it) }
      ConfirmDialogCommand.CLOSE
    }
  }

  dialog.detach()
  lastFocusedWindow().showDialog(dialog)
}

/**
 * The fix is built from the pro-license action, so confirming runs that action.
 */
fun ChangeScope.showLicenseExpiredDialog() {
  showAiAuthErrorDialog(
    AiAuthenticationError(
      "Your AI License has expired",
      AiAuthenticationError.Fix.from(AuthenticationActionIds.getProLicense),
    )
  )
}
