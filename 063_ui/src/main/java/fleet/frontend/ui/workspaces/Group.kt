package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

/**
 * Composes [content] in its own group keyed by [id], so each call site keeps its own state slot.
 */
@Composable
internal fun group(id: Int, content: @Composable () -> Unit) {
  key(id) {
    content()
  }
}
