/*
 * Renders the meta block of a chat message inside a column. It first shows a markdown line with
 * the title in bold followed by the description. When the description matches the
 * access-prohibited HTTP message, it adds a log-in button. In internal mode with non-null content,
 * it adds a row and a height-capped area, built by two further closures that receive the content.
 * The column scope is cast to ElnoviaContext, so callers must pass a scope that implements it.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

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
import fleet.frontend.localPluginScope
import fleet.frontend.ui.components.actionButton
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.loop.localWindowManager
import elnovia.ui.withModifier
import elnovia.windowManagement.api.WindowManager

internal class AiChatMessageMetaRenderMessageClosure1x1(
  private val title: String,
  private val description: String,
  private val content: String?,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // The cast is unchecked at compile time; a ColumnScope that is not an ElnoviaContext throws
    // ClassCastException here.
    with(columnScope as ElnoviaContext) {
      // For example, title "Error" and description "Forbidden" become "**Error** Forbidden", so
      // only the title renders bold.
      simpleMarkdown("**$title** $description")
      // This is an exact string comparison, so only that one description shows the log-in button.
      if (description == HTTPExceptionMessages.AccessProhibited.description) {
        Spacer(modifier = Modifier.height(16.dp))
        actionButton(
          action = AuthenticationActionId.JBALogIn,
          text = "Log In",
          tooltip = "Press to Log In to JetBrains AI",
          style = aiButtonStyle(),
        )
      }
      // Internal builds additionally show the raw message content
      if (isInternalMode() && content != null) {
        // These composition locals are read only on this branch, and the row closure captures both
        // values.
        val pluginScope: PluginScope = localPluginScope.current
        val windowManager: WindowManager = localWindowManager.current

        Spacer(modifier = Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.Bottom,
            content = AiChatMessageMetaRenderMessageClosure1x1x1(pluginScope, windowManager, content))
        Spacer(modifier = Modifier.height(4.dp))
        // Modifier.heightIn(max = 160.dp) is passed with the second closure, allowing that area at
        // most 160 dp of height.
        withModifier(Modifier.heightIn(max = 160.dp), AiChatMessageMetaRenderMessageClosure1x1x2(content))
      }
    }
  }
}
