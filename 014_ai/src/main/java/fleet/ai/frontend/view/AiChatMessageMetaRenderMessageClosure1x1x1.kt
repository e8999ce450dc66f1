/*
 * Returns a composable lambda for a row that shows one link labelled "Copy error details"; its
 * click handler comes from a companion factory given the same plugin scope, window manager and
 * content.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.kernel.plugins.PluginScope

import elnovia.ui.text.Link
import elnovia.windowManagement.api.WindowManager

@Suppress("FunctionName")
internal fun AiChatMessageMetaRenderMessageClosure1x1x1(pluginScope: PluginScope, windowManager: WindowManager, content: String): @Composable RowScope.() -> Unit = {
  Link(
    text = "Copy error details",
    onClick = AiChatMessageMetaRenderMessageClosure1x1x1x1(pluginScope, windowManager, content),
  )
}
