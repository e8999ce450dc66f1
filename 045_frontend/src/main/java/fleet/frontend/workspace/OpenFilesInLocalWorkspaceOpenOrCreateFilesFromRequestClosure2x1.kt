/*
 * Suspends until lastFocusedWindowOrNull returns a window, then passes that window to
 * openScratchEditor with focus and a preview-tab preference.
 */
package fleet.frontend.workspace

import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

// Opens an empty scratch editor in the last focused window.
internal class OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val window = waitForNotNull { lastFocusedWindowOrNull() }

    openScratchEditor("", ShowOpts(focus = true, preferPreviewTab = true, window = window))
  }
}
