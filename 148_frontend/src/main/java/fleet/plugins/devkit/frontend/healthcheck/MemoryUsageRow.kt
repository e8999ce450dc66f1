/*
 * Lays out one memory line as a row: the title first, then a memory box widened with fillMaxWidth
 * to take the row's remaining width. This pushes the box's top-end aligned size text to the
 * trailing edge.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

import fleet.api.MemoryUsage
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class MemoryUsageRow(private val title: String, private val memoryUsage: MemoryUsage) :  @Composable (RowScope) -> Unit {
  @Composable override fun invoke(paramCell: RowScope) {
    with (paramCell) {
      UiText(title)
      (paramCell as ElnoviaContext).withModifier(Modifier.fillMaxWidth(), MemoryUsageBox(memoryUsage))
    }
  }
}
