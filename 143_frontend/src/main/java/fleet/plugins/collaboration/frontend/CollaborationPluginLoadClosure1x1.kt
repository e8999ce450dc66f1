/*
 * Defines the action that copies a workspace invitation link and marks the workspace as published.
 * The presenter is evaluated dynamically from the current publishing data. Its callback writes the
 * link to the clipboard right away. It then runs a database change in a coroutine that sets the
 * published marker and shows a notification.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.exists
import fleet.common.WorkspacePublishingDataEntity
import fleet.common.maybeWorkspacePublishingData
import fleet.common.plugins.currentShipVersion
import fleet.common.publicKey
import fleet.common.workspaceId
import fleet.common.workspaceUrl
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.UID
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.setText

object CollaborationPluginLoadClosure1x1 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val windowManager = actionBuilder.required(CommonDataKeys.windowManagerActionDataKey)
    actionBuilder.nameAliases("Start Collaboration Session", "Start Remote Session")
    return actionBuilder.dynamic {
      // Without publishing data, the block returns before a callback is set, so this presenter
      // contributes no handler.
      val workspaceData = maybeWorkspacePublishingData() ?: return@dynamic
      // While unpublished, the name becomes "Start Session…" and is also appended to the aliases,
      // so the name stays searchable as an alias.
      if (workspaceData.published == null) {
        name = "Start Session…"
        aliases = aliases + name
      }

      callback {
        // The entity captured at presentation may have been retracted before the callback runs; in
        // that case nothing is copied and the event is propagated.
        if (workspaceData.exists()) {
          // The publishing data is expected to already carry a public key; requireNotNull throws
          // IllegalArgumentException otherwise.
          val publicKey = requireNotNull(workspaceData.workspace.publicKey) { "should have already been transacted" }
          val result = workspaceUrl(workspaceData.workspace.workspaceId, currentShipVersion(), publicKey.thumbprint(), workspaceData.lobbyAddress)
          windowManager.value.clipboard.setText(result)
          coroutineScope.launch {
            change {
              shared {
                // Checked again inside the transaction because the state can change after the link
                // was copied; an already published workspace keeps its existing marker instead of
                // getting a fresh random UID.
                if (workspaceData.exists() && workspaceData.published == null) {
                  workspaceData[WorkspacePublishingDataEntity.publishedAttr] = UID.random()
                }

              }
              createSimpleNotificationWithText(category = commonCategory,
                                               caption = "Invitation link copied",
                                               icon = NotificationIcon.userAdd,
                                               text = "Provides full access to workspace.\nSend this link to the people you trust.")
            }
          }
        }
        else {
          propagate()
        }
      }
    }
  }
}
