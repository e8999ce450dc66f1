package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.editorViewTypeId

import elnovia.ElnoviaContext

/**
 * Renders the edit log of the editor shown last; deleted text is struck through in red.
 */
internal object UndoActionsUndoDiagnosticActionsClosure1x2x1x1 : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, opts: RenderOptions) {
    val editor = (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.editor
    val strikethrough = ElnoviaTextDecoration(Color.Red, position = ElnoviaTextDecoration.Position.THROUGH)
    Column(content = UndoActionsUndoDiagnosticActionsClosure1x2x1x1x1(editor, strikethrough))
  }
}
