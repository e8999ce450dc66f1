/*
 * Shows the Compose Preview build output in an output view, or a centered message when no output
 * is found.
 */
package fleet.mercury.frontend.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.mercury.common.compose.preview.composePreviewBuildOutputs

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.ComposePreviewBuildOutputView() {
  val buildOutput = composePreviewBuildOutputs()
  if (buildOutput != null) {
    // Rerun is always off because the predicate ignores both arguments and returns false.
    outputView(buildOutput, showTextEditorIfEmpty = false, showPanels = true, isRerunEnabled = { _, _ -> false })
  } else {
    // Filling the whole area lets Alignment.Center put the message in the middle.
    Box(Modifier.fillMaxSize(), Alignment.Center) {
      UiText("There are no running Compose Previews")
    }
  }
}
