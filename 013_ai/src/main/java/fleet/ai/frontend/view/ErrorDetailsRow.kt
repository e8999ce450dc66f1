/*
 * A composable row function object that draws a "Copy error details" link. Each click starts a
 * saga in the given plugin scope, which puts the stored content on the clipboard through the
 * window manager.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope

import elnovia.ui.text.Link
import elnovia.windowManagement.api.WindowManager

internal class ErrorDetailsRow(
    private val pluginScope: PluginScope,
    private val windowManager: WindowManager,
    private val content: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.Link("Copy error details") {
      pluginScope.saga {
        putToClipboard(windowManager, content)
      }
    }
  }
}
