package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The row of quick action tiles of the empty editor, one per entry of [Shortcuts] that has a key binding.
 */
@Composable
internal fun ShortcutsQuickActions(modifier: Modifier = Modifier) {
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    content = EditorEmptyStateShortcutsQuickActionsClosure1x1,
  )
}
