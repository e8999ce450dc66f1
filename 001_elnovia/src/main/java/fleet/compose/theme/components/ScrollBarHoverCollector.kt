/*
 * Collects interaction events and keeps each open hover Enter in a set. It calls onChange only
 * when that set switches between empty and non-empty.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollBarHoverCollector(
    private val hoverInteractions: MutableSet<HoverInteraction.Enter>,
    private val onChange: (Boolean) -> Unit,
) : FlowCollector<Interaction> {

  override suspend fun emit(interaction: Interaction) {
    val wasHovered = hoverInteractions.isNotEmpty()
    when (interaction) {
      is HoverInteraction.Enter -> hoverInteractions.add(interaction)
      is HoverInteraction.Exit -> hoverInteractions.remove(interaction.enter)
    }

    val isHovered = hoverInteractions.isNotEmpty()
    // Two overlapping Enters followed by one Exit leave one entry in the set, so no change is
    // reported.
    if (wasHovered != isHovered) {
      onChange(isHovered)
    }
  }
}
