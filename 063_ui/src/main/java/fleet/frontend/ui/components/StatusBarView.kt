package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.activeTabGroup
import fleet.frontend.ui.editor.EditorStatusBar
import fleet.frontend.ui.editor.editorGlobalStatusBarData
import fleet.frontend.ui.layout.window.LocalWindowEntity
import elnovia.ElnoviaContext

/**
 * The window's status bar, for places without a view context at the foot of the window: the status bar of the editor shown in the
 * window's active tab group, or an empty bar while no editor is shown there.
 */
@Composable
fun StatusBarView(modifier: Modifier = Modifier) {
  val context = ElnoviaContext.Root
  val styled = modifier.then(StatusBarStatusBarStyleClosure(Modifier, context))
  val editor = (LocalWindowEntity.current.activeTabGroup?.active as? EditorLayoutEntity)?.editor
  if (editor == null) {
    context.StatusBar(modifier = styled)
  }
  else {
    val statusBarData = rememberUpdatedState(editorGlobalStatusBarData(editor))
    context.EditorStatusBar(statusBarData, styled) {}
  }
}
