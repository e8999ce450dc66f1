/*
 * Builds a warning notification in the common category, inside a change scope, reporting that the
 * interpreter at the stored file address is not a valid Node interpreter.
 */
package fleet.language.javascript.node

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress
import fleet.common.fs.collapseUserHome
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon

internal class NodeJSInterpreterSettingsInvalidRuntimeWarningClosure1x1(private val fileAddress: FileAddress) : (ChangeScope) -> NotificationEntity {

  /**
   * The address goes through collapseUserHome before it is placed in the message text.
   */
  override fun invoke(changeScope: ChangeScope): NotificationEntity = changeScope.createSimpleNotificationWithText(
    commonCategory,
    "Invalid Node.js interpreter specified",
    NotificationIcon.warning,
    "Interpreter with the path '${collapseUserHome(fileAddress)}' is not a valid Node interpreter."
  )
}
