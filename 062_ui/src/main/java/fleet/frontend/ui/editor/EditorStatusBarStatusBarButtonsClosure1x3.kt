/*
 * Returns a RowScope lambda that lays out one status bar row. The left widgets come first, then
 * optional buttons for line endings, caret position, charset and language. Extensions follow, and
 * the right widgets close the row. A button is emitted only when its value is non-null, and
 * clicking it fires the matching action id. Both widget groups read the editor from
 * statusBarData.value each time the lambda runs.
 */
package fleet.frontend.ui.editor

import andel.text.LineColumnPosition

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.frontend.editor.StatusBarExtension
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.actions.EditorActionId

import elnovia.model.FleetActionIds
import elnovia.scope

@Suppress("FunctionName")
internal fun EditorStatusBarStatusBarButtonsClosure1x3(leftWidgets: List<StatusBarWidget>,
                        statusBarData: State<EditorStatusBarData>,
                        lineEndings: String?,
                        pos: LineColumnPosition?,
                        charset: String?,
                        lang: String?,
                        extensions: List<StatusBarExtension>,
                        rightWidgets: List<StatusBarWidget>): RowScope.() -> Unit =
  {
    WidgetGroup(leftWidgets, statusBarData.value.editor)
    if (lineEndings != null) {
      statusBarActionButton(presentation = lineEndings,
                            trigger = EditorActionId.ShowLineEndingsSelector.id)
    }
    if (pos != null) {
      statusBarActionButton(presentation = "${pos.line + 1L}:${pos.column + 1L}",
                            trigger = FleetActionIds.ShowGotoLinePanel.id)
    }
    if (charset != null) {
      statusBarActionButton(presentation = charset,
                            trigger = EditorActionId.ShowEncodingSelector.id)
    }
    if (lang != null) {
      statusBarActionButton(presentation = lang,
                            trigger = EditorActionId.ShowLanguageSelector.id)
    }
    extensions.forEachIndexed { idx, ext ->
      scope(idx) {
        // The trigger is read into a local so the null check can smart-cast it.
        val trigger = ext.trigger
        if (trigger != null) {
          // An extension with a trigger becomes a clickable button. One without a trigger is shown
          // as plain text, and blank text is skipped entirely.
          statusBarActionButton(ext.presentation, trigger)
        }
        else if (ext.presentation.isNotBlank()) {
          // The plain text gets 6 dp horizontal and 5 dp vertical padding.
          UiText(ext.presentation, modifier = Modifier.padding(6.dp, 5.dp))
        }
      }
    }
    WidgetGroup(rightWidgets, statusBarData.value.editor)
  }
