/*
 * A suspending closure that first waits for the current workspace and exits early in a supervisor
 * process. Otherwise it stores a durable AiAnnouncementHappened marker. For the host user only, it
 * then opens a default AI chat in the right panel.
 */
package fleet.ai.frontend

import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.isSupervisor
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

// Records the announcement and opens a new AI chat in the last focused window once it is initialized.
internal class AnnouncementAiAnnouncementViaChatClosure : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitForCurrentWorkspace()
    // Supervisors return before any entity is written, so no marker is recorded for them.
    if (isSupervisor()) return
    change {
      new_(AiAnnouncementHappened) {
        // Tags the new entity with the frontend storage key, so it is kept under Durable storage.
        it[Durable.storageKeyAttr] = frontendDbStorageKey
      }
    }
    val window = lastFocusedWindow()
    // Non-host users still get the marker written above, but no chat is opened for them.
    if (!currentUserIsHost()) return

    // Suspends until the window is initialized before its right panel is read for the new chat.
    waitFor { window.initialized }
    navigateAndCreateNewChat(window, window.rightPanel.active, AiChatSource.User, AiChatType.Default)
  }
}
