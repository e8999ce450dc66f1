/*
 * Renders one status-bar row in a fixed order: left widgets, line endings, cursor position,
 * charset, language, extensions, then right widgets. Each optional label is skipped when it is
 * null. Each label button is bound to an action id that opens the matching selector or panel.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.text.LineColumnPosition
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.frontend.editor.StatusBarExtension
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.actions.EditorActionId
import elnovia.model.FleetActionIds
import elnovia.scope

internal class EditorStatusBarStatusBarButtonsClosure1x3(private val leftWidgets: List<StatusBarWidget>,
                                  private val statusBarData: State<EditorStatusBarData>,
                                  private val lineEndings: String?,
                                  private val pos: LineColumnPosition?,
                                  private val charset: String?,
                                  private val lang: String?,
                                  private val extensions: List<StatusBarExtension>,
                                  private val rightWidgets: List<StatusBarWidget>
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // Both widget groups receive the editor currently held in statusBarData.
    scope.WidgetGroup(leftWidgets, statusBarData.value.editor)
    lineEndings?.let {
      scope.statusBarActionButton(it, EditorActionId.ShowLineEndingsSelector.id)
    }
    pos?.let { pos ->
      scope.statusBarActionButton("${pos.line + 1}:${pos.column + 1}", FleetActionIds.ShowGotoLinePanel.id)
    }
    charset?.let { it -> scope.statusBarActionButton(it, EditorActionId.ShowEncodingSelector.id) }
    lang?.let {lang ->
      scope.statusBarActionButton(lang, EditorActionId.ShowLanguageSelector.id)
    }

    // Each extension is rendered inside scope(index), keyed by its position in the list.
    extensions.forEachIndexed { index, extension ->
      scope.scope(index) {
        val trigger = extension.trigger
        // An extension with a trigger becomes a clickable button. One without a trigger is shown
        // as plain text only if its presentation is not blank; otherwise nothing is drawn.
        when {
          trigger != null -> statusBarActionButton(extension.presentation, trigger)
          extension.presentation.isNotBlank() -> UiText(
            extension.presentation,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 5.dp)
          )
        }
      }
    }
    scope.WidgetGroup(rightWidgets, statusBarData.value.editor)
  }
}
