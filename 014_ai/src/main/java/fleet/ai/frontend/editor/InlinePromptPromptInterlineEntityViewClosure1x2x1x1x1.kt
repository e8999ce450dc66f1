/*
 * Composable content that draws the AI assistant icon inside a box; the BoxScope receiver is
 * entered but adds no layout or modifier of its own.
 */
package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys

internal object InlinePromptPromptInterlineEntityViewClosure1x2x1x1x1 : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(boxScope: BoxScope) {
      with(boxScope) {
        Icon(IconKeys.Ai.assistant)
      }
    }
}
