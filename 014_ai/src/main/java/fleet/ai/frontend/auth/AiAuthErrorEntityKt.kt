/*
 * Shows AI authentication errors as a non-modal banner dialog in the last focused window.
 * showAiAuthErrorDialogIfNeeded turns the cloud authentication status into an error. Inside a
 * change, it passes that error to showAiAuthErrorDialog, which stores it in an AiAuthErrorEntity
 * for aiAuthErrorDialog to render. showLicenseExpiredDialog sends a fixed license error through
 * the same path.
 */
@file:JvmName("AiAuthErrorEntityKt")

package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.cloud.AiAuthenticationError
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
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.layout
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.shownDialogs
import fleet.frontend.ui.components.actionButton
import fleet.kernel.change
import fleet.util.enumSetOf

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction

/**
 * The key under which the dialog is shown and looked up, so an open dialog can be found and
 * reused.
 */
val AiAuthErrorDialogKey: DialogKey<AiAuthErrorEntity> = DialogKey("ai-auth-error-dialog")

@Composable
fun ElnoviaContext.aiAuthErrorDialog(dialog: AiAuthErrorEntity) {
  val style = BannerStyle.AI
  Banner(text = dialog.error.message, style = style, modifier = Modifier.topDialog(shape = bannerShape)) {
    // The action button appears only when the error offers a fix; its description falls back to
    // the fix text.
    dialog.error.fix?.let { fix ->
      actionButton(CommonTrigger.ConfirmDialog, text = fix.text, style = aiButtonStyle(), description = fix.description ?: fix.text)
    }
  }
}

suspend fun showAiAuthErrorDialogIfNeeded(): Boolean {
  val status = obtainAiCloudAuthenticationStatus()
  val error = status.toError()
  // Returns true only for a real error outside WaitingForToken; for example, WaitingForToken
  // yields false even when toError returns an error.
  return if (error != null && status != AiCloudAuthenticationStatus.Authenticated.WaitingForToken) {
    change { showAiAuthErrorDialog(error) }
    true
  } else false
}

fun ChangeScope.showAiAuthErrorDialog(error: AiAuthenticationError) {
  val window = lastFocusedWindow()
  // singleOrNull gives null when no dialog or several dialogs are shown, and both cases create a
  // new dialog below.
  val existingDialog = shownDialogs(AiAuthErrorDialogKey, layout(window)).singleOrNull()
  if (existingDialog != null) {
    // Reuses the open dialog by overwriting its error rather than stacking a second one.
    existingDialog.userEntity.set(AiAuthErrorEntity.errorAttr, error)
    return
  }
  val dialogData = AiAuthErrorEntity.new {
    it.set(AiAuthErrorEntity.errorAttr, error)
  }
  layout(window).showDialog(
    key = AiAuthErrorDialogKey,
    dialogData = dialogData,
    closeOn = enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE),
    focusPolicy = DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED
  ) {
    // confirming runs the fix's action, if it has one
    dialogData.error.fix?.trigger?.let { performAction(it) }
    // Returning CLOSE dismisses the dialog after the confirm step.
    ConfirmDialogCommand.CLOSE
  }
}

/**
 * Goes through showAiAuthErrorDialog, so it replaces the error of an auth dialog that is already
 * shown.
 */
fun ChangeScope.showLicenseExpiredDialog() {
  val error = AiAuthenticationError(
    message = "Your AI License has expired", fix = AiAuthenticationError.Fix.from(AuthenticationActionIds.getProLicense))
  showAiAuthErrorDialog(error)
}
