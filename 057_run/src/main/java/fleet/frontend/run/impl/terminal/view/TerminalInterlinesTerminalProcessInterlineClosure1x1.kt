/*
 * Shows a process's command line as selectable code text in the theme's secondary text color.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.ProcessInfoEntity
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/**
 * Holds only the entity, and the text is read from it each time invoke composes.
 */
internal class TerminalInterlinesTerminalProcessInterlineClosure1x1(
  private val processInfoEntity: ProcessInfoEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scroll: ElnoviaContext) {
    // The selection container makes the command-line text selectable. Color and style come from
    // the current theme keys rather than fixed values.
    scroll.ElnoviaSelectionContainer {
      UiText(
        text = processInfoEntity.commandLine,
        color = theme[ThemeKeys.textSecondary],
        style = TextStyleKeys.code,
        paragraphStyle = ElnoviaParagraphStyle.multiline,
      )
    }
  }
}
