/*
 * Posts user notifications, each inside a change transaction. Success messages go to the common
 * category. A failed RPC result posts its DockerError message in the errors category with the
 * docker icon.
 */
package fleet.docker.frontend

import fleet.api.RpcResult
import fleet.docker.protocol.DockerError
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.errorsCategory
import fleet.kernel.change

suspend fun notifyAboutSuccess(title: String, text: String) {
  change {
    createSimpleNotificationWithText(commonCategory, title, NotificationIcon.success, text)
  }
}

/**
 * Only a Failure creates a notification; a Success posts nothing.
 */
suspend fun <T> RpcResult<T, out DockerError>.notifyAboutError() {
  when (this) {
    is RpcResult.Failure -> change {
      val error = this@notifyAboutError.error
      createSimpleNotificationWithText(errorsCategory, "Docker error", NotificationIcon(IconKeys.docker), error.message)
    }
    is RpcResult.Success -> value
  }
}
