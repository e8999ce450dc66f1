/*
 * Renders a titled message into a column as markdown, then adds optional extras below it. A login
 * action button appears only when the description exactly equals the access-prohibited message
 * text. In internal mode with non-null content, it reads the plugin scope and window manager from
 * composition locals and passes them, with the content, to two nested renderers: a bottom-aligned
 * row and a height-capped block.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.HTTPExceptionMessages
import fleet.ai.frontend.markdown.simpleMarkdown
import fleet.authentication.AuthenticationActionId
import fleet.common.isInternalMode
import fleet.compose.theme.ai.aiButtonStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.components.actionButton
import fleet.kernel.plugins.PluginScope

import elnovia.ui.loop.LocalWindowManager
import elnovia.ui.withModifier
import elnovia.windowManagement.api.WindowManager

internal class AiChatMessageMetaRenderMessageClosure1x1(
  private val title: String,
  private val description: String,
  private val content: String?
) : (ColumnScope) -> Unit {
  override fun invoke(scope: ColumnScope) {
    with(scope) {
      // The title is wrapped in double asterisks so markdown bolds it; for example, title "Error"
      // and description "Denied" become "**Error** Denied".
      simpleMarkdown("**" + title + "** " + description)

      // Offer a login button when the request was rejected for lack of access
      if (description == HTTPExceptionMessages.AccessProhibited.description) {
        Spacer(Modifier.height(16.dp))
        actionButton(
          AuthenticationActionId.JBALogIn,
          "Log In",
          "Press to Log In to JetBrains AI",
          style = aiButtonStyle()
        )
      }
      // Internal builds also show the raw message content
      if (isInternalMode() && content != null) {
        // Both locals are resolved here, within the column's composition, and handed to the row
        // renderer as plain constructor arguments.
        val pluginScope: PluginScope = getCurrent(LocalPluginScope)
        val windowManager: WindowManager = getCurrent(LocalWindowManager)

        Spacer(Modifier.height(16.dp))
        Row(
          verticalAlignment = Alignment.Bottom,
          content = AiChatMessageMetaRenderMessageClosure1x1x1(pluginScope, windowManager, content)
        )
        // The 4dp gap sits between the row and the content block, tighter than the 16dp gap above
        // the row.
        Spacer(Modifier.height(4.dp))
        // The heightIn modifier caps the content block at 160dp, and shorter content keeps its
        // natural height.
        withModifier(
          Modifier.heightIn(max = 160.dp),
          AiChatMessageMetaRenderMessageClosure1x1x2(content)
        )
      }
    }
  }
}
