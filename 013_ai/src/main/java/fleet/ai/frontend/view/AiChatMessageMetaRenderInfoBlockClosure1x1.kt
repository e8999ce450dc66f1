package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class AiChatMessageMetaRenderInfoBlockClosure1x1(
  private val block: @Composable (ElnoviaContext) -> Unit
) : @Composable (ColumnScope) -> Unit {
  
  /**
   * The column scope is passed where a ElnoviaContext is expected, so ColumnScope must satisfy that
   * type.
   */
  @Composable override fun invoke(columnScope: ColumnScope) {
    block(columnScope as ElnoviaContext)
  }
  
}
