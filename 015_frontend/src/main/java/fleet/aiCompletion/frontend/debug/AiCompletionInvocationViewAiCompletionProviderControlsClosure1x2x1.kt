/*
 * Builds the timeout part of a debug controls row for an AI completion provider: a leading element
 * 100dp wide at minimum, an 8dp gap, then a text input seeded with the provider's context timeout
 * in milliseconds. The input's text state feeds a derived validity cell, and both go, with the
 * plugin scope and settings, to a nested consumer of that cell.
 */
package fleet.aiCompletion.frontend.debug

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.withModifier

internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x1(
  private val providerSettings: AiCompletionProviderSettingsEntity,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(row: RowScope) {
    // The cast assumes every RowScope passed in is also a ElnoviaContext; any other RowScope throws
    // ClassCastException.
    val context = row as ElnoviaContext
    // Keyed on the current timeout, so the text resets whenever the stored timeout changes;
    // contextSettings must be non-null or the !! throws.
    val timeoutInputState = context.state(providerSettings.contextSettings!!.contextTimeout) {
      providerSettings.contextSettings!!.contextTimeout.inWholeMilliseconds.toString()
    }
    // Valid only for a non-negative Int: "1500" passes, while "-1", "abc", "" and values above
    // Int.MAX_VALUE fail.
    val timeoutInputValidCell = context.rememberCell {
      val timeout = read(timeoutInputState).toIntOrNull()
      timeout != null && timeout >= 0
    }
    context.withModifier(Modifier.widthIn(min = 100.dp), AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x1x1)
    context.Spacer(Modifier.width(8.dp))
    withModifier(context, Modifier.widthIn(min = 100.dp)) {
      // recreated whenever a mocked completion switches the input on or off
      val textInputDataState = state(providerSettings.mockedCompletion == null) {
        // Starts from the current timeout text and is disabled whenever a mocked completion is
        // set.
        createTextInputData(read(timeoutInputState), enabled = providerSettings.mockedCompletion == null)
      }
      // The validity cell is consumed here, with the text, timeout state, scope and settings
      // passed to the nested closure.
      CellConsumer(
        timeoutInputValidCell,
        AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x1x2x1(
          textInputDataState, timeoutInputState, pluginScope, providerSettings
        )
      )
    }
  }
}
