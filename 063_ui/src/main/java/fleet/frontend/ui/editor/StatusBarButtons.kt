package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment

import fleet.frontend.editor.WidgetGroup

import elnovia.ElnoviaContext
import elnovia.memo

/**
 * The editor's status bar buttons: the left widgets, line endings, caret position, charset,
 * language and the extensions, then the right widgets, all in one row.
 */
@Composable
internal fun ElnoviaContext.StatusBarButtons(statusBarData: State<EditorStatusBarData>) {
  val data = EditorStatusBarStatusBarButtonsClosure1x1(statusBarData)(this)
  val pos = memo(EditorStatusBarStatusBarButtonsPosClosure1x1(statusBarData))
  val leftWidgets = data.widgets.filter { it.widgetGroup == WidgetGroup.LEFT }
  val rightWidgets = data.widgets.filter { it.widgetGroup == WidgetGroup.RIGHT }
  Row(
    verticalAlignment = Alignment.CenterVertically,
    content = EditorStatusBarStatusBarButtonsClosure1x3(
      leftWidgets, statusBarData, data.lineEndings, pos, data.charset, data.lang, data.extensions, rightWidgets,
    ),
  )
}
