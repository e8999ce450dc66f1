/*
 * Row callback that shows the regenerate button, passing false for both flags.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope

internal object AiChatMessageGenerationStoppedClosure : (RowScope) -> Unit {
    override fun invoke(rowScope: RowScope) {
        rowScope.RegenerateButton(false, false)
    }
}
