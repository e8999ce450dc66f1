package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.core.markTestSubtree

@Composable
fun ElnoviaContext.distractionFreeModeView(content: @Composable ElnoviaContext.() -> Unit) {
  markTestSubtree(CURRENT_EDITOR_TEST_KEY) {
    val shouldCenterEditor = distractionFreeModeEnabled() || shouldCenterEditorHorizontally()
    centeredEditorView(shouldCenterEditor) {
      content()
    }
  }
}
