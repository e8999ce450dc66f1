/*
 * A suspend action that puts the stored info string on the clipboard through the given window
 * manager; the coroutine scope argument is ignored.
 */
package fleet.frontend.ui.internal.inspector

import fleet.frontend.clipboard.putToClipboard
import kotlinx.coroutines.CoroutineScope
import elnovia.windowManagement.api.WindowManager

internal class UIInspectorRenderingInfoTabClosure1x1x1x2x1(
  val windowManager: WindowManager,
  val infoStr: String
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    putToClipboard(windowManager, infoStr)
  }
}
