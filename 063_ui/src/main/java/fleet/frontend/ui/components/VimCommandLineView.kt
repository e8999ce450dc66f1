package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import fleet.frontend.ui.editor.VimCommandLineRenderer
import elnovia.ElnoviaContext

/**
 * The Vim command line over the bottom of the window: draws what the renderer entity holds (its
 * label and input, set by the Vim plugin); a renderer without one draws nothing.
 */
@Composable
fun ElnoviaContext.VimCommandLineView(renderer: VimCommandLineRenderer) {
  with(renderer) { render() }
}
