/*
 * Builds the column shown when a host refuses access: a header, a dimmed explanation, one dimmed
 * multiline text per failed authentication attempt, then a row with the retry button. Spacers of 8
 * dp separate each block. The plugin scope is taken from the composition local and passed to
 * AuthFailedRowContent through Runtime.closure, so the retry handler can clear the recorded
 * attempts.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.connection.FailedAuthAttempt
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import elnovia.impl.Runtime
import elnovia.scope

internal class AuthFailedContent(private val reasons: Collection<FailedAuthAttempt>) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
      Runtime.enterScope(column, 2317)
      column.UiText("Access denied", style = TextStyleKeys.header2)
      Runtime.exitScope(column)
      Runtime.enterScope(column, 2318)
      column.Spacer(modifier = Modifier.height(8.dp))
      Runtime.exitScope(column)
      Runtime.enterScope(column, 2319)
      // The theme lookup returns an untyped value that is cast to Color; the same dimmed key is
      // used again for each reason below.
      column.UiText("Host denied access to the workspace", color = column.theme.get(ThemeKeys.textDimmed) as Color)
      Runtime.exitScope(column)
      Runtime.enterScope(column, 2320)
      column.Spacer(modifier = Modifier.height(8.dp))
      Runtime.exitScope(column)
      // With an empty reasons collection nothing is drawn here, and the retry row follows the
      // second spacer directly.
      for (e in reasons) {
        // Each reason gets its own scope keyed by the entity id
        column.scope(e.eid) {
          Runtime.enterScope(this, 2321)
          UiText(e.reason, color = theme.get(ThemeKeys.textDimmed) as Color, paragraphStyle = ElnoviaParagraphStyle.multiline)
          Runtime.exitScope(this)
          Runtime.enterScope(this, 2322)
          Spacer(modifier = Modifier.height(8.dp))
          Runtime.exitScope(this)
        }
      }
      // Resolved with the column as receiver and cast to PluginScope before the row's closure
      // captures it.
      val pluginScope = with(column) { localPluginScope.current } as PluginScope
      Runtime.enterScope(column, 2324)
      column.Row(content = Runtime.closure(
        arrayOf(pluginScope),
        AuthFailedRowContent(pluginScope)
      ) as @Composable (RowScope) -> Unit)
      Runtime.exitScope(column)
    }
  }
