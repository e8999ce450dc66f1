package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

import fleet.common.document.EditorEntity
import fleet.frontend.editor.StatusBarWidget

import elnovia.ElnoviaContext

/**
 * Renders a group of status bar widgets in their order, each keyed by its id so a widget keeps its
 * state when others come or go.
 */
@Composable
internal fun RowScope.WidgetGroup(widgets: List<StatusBarWidget>, editor: EditorEntity?) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  widgets.forEach { widget ->
    key(widget.id) {
      with(widget) { context.render(editor) }
    }
  }
}
