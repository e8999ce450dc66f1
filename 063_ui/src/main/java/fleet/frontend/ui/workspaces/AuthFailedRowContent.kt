/*
 * Draws the single "Try Again" button of the access-denied row. Its click runs RetryLoginHandler,
 * wrapped by Runtime.closure with the captured plugin scope, which deletes every recorded failed
 * authentication attempt.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.events.HandlerScope

internal class AuthFailedRowContent(private val pluginScope: PluginScope) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
      Runtime.enterScope(row, 2323)
      (row as ElnoviaContext).Button(text = "Try Again", onClick = Runtime.closure(
        arrayOf(pluginScope),
        RetryLoginHandler(pluginScope)
      ) as (HandlerScope) -> Unit)
      Runtime.exitScope(row)
    }
  }
