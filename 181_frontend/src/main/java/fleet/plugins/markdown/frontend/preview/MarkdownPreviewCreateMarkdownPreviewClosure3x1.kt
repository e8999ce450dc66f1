/*
 * Copies the stored content string to the clipboard through the window manager when invoked, and
 * does not use the coroutine scope it receives.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.frontend.clipboard.putToClipboard
import kotlinx.coroutines.CoroutineScope
import elnovia.windowManagement.extensions.windowManager

internal class MarkdownPreviewCreateMarkdownPreviewClosure3x1(
  private val content: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val windowManager = windowManager()

    windowManager.putToClipboard(content)
  }
}
