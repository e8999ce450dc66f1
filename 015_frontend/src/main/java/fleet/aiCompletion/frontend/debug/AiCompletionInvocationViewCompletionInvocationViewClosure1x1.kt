/*
 * Lays out two rows in the caller's column. The first row is built by a separate closure from the
 * plugin scope and editor. A SPACE-high gap follows. The last row pairs an element at least 100dp
 * wide with an element that takes the remaining width and receives the providers.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.withModifier

internal class AiCompletionInvocationViewCompletionInvocationViewClosure1x1(
  private val pluginScope: PluginScope,
  private val editor: EditorEntity,
  private val plugin: fleet.kernel.plugins.PluginScope,
  private val providers: List<AiCompletionProviderEntity>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    columnScope.Row(
      verticalAlignment = Alignment.CenterVertically,
      content = AiCompletionInvocationViewCompletionInvocationViewClosure1x1x1(pluginScope, editor, plugin),
    )
    // Fixed vertical gap that separates the first row from the provider row.
    columnScope.Spacer(modifier = Modifier.height(SPACE))
    columnScope.Row(verticalAlignment = Alignment.CenterVertically) {
      withModifier(Modifier.widthIn(min = 100.dp), AiCompletionInvocationViewCompletionInvocationViewClosure1x1x2x1)
      Spacer(modifier = Modifier.width(8.dp))
      // weight(1.0f) gives this element all the width left after the first element's minimum of
      // 100dp and the 8dp spacer.
      withModifier(
        Modifier.weight(1.0f),
        AiCompletionInvocationViewCompletionInvocationViewClosure1x1x2x2(providers, pluginScope),
      )
    }
  }
}
