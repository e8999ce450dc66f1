/*
 * Builds, inside a database change scope, the error notification shown when a unit test generation
 * session cannot find the file holding its test suite.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.createErrorNotification

internal object AiChatRequestAiWithChatHistoryClosure4x1 : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    return changeScope.createErrorNotification("File with the test suite not found. Cannot continue this unit test generation session.")
  }
}
