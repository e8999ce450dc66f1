/*
 * Renders placeholder text with 8 dp of padding that names the session's parent title: a parent
 * titled App shows Connected to 'App'.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.debug.DebugSessionEntity
import fleet.compose.theme.components.UiText

internal class DebugViewNoSuspensionPlaceholderClosure1x1(
  private val debugSessionEntity: DebugSessionEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    rowScope.UiText("Connected to '${debugSessionEntity.parent.title}'", modifier = Modifier.padding(8.dp))
  }
}
