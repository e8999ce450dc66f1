/*
 * Opens a new AI chat in the last focused window's right panel once a workspace is ready. It does
 * nothing for a supervisor. It applies a change, records the window and its layout, and then exits
 * unless the current user is the host. Otherwise it waits for a window-specific condition before
 * creating the chat as a user-started, default-type chat.
 */
package fleet.ai.frontend

import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.isSupervisor
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.change
import fleet.kernel.waitFor

import kotlinx.coroutines.CoroutineScope

internal class AnnouncementAiAnnouncementViaChatClosure : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitForCurrentWorkspace()
    if (isSupervisor()) return
    // This change runs before the host check, so non-host users also get it.
    change(AnnouncementAiAnnouncementViaChatClosure1x1)
    val window = lastFocusedWindow()
    val windowLayout = lastFocusedWindowLayout()
    if (!currentUserIsHost()) return
    waitFor(AnnouncementAiAnnouncementViaChatClosure1x2(window))

    navigateAndCreateNewChat(window,
                             windowLayout.rightPanel.active,
                             AiChatSource.User,
                             AiChatType.default
    )
  }
}
