/*
 * Renders one key label as a box 24dp high and at least 24dp wide, with the label centred.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class AiChatEmptyStateRendererKeystrokeClosure1x1x1(private val char: String) : @Composable (BoxScope) -> Unit {

  /**
   * Adds 4dp of padding on each side so that wider labels grow past 24dp. The box content is drawn
   * by a further closure built from the same string.
   */
  @Composable override operator fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).Box(
      modifier = Modifier.height(24.dp).widthIn(min = 24.dp).padding(start = 4.dp, end = 4.dp),
      contentAlignment = Alignment.Center,
      content = AiChatEmptyStateRendererKeystrokeClosure1x1x1x1(char)
    )
  }
}
