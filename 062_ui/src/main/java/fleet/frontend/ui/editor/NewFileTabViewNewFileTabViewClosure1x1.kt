/*
 * Lays out the body of a new-file tab as a column: a padded row with the file icon and a name
 * input, then the tab's editor filling the remaining height. The row is tied to the captured focus
 * requester and forms one focus group, so a focus request made from outside lands on that row.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.ElnoviaColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.api.resolveChild
import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.fsd.fileIcon
import fleet.frontend.navigation.ViewEntity
import fleet.util.openmap.BoundedOpenMap
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.state
import elnovia.ui.withModifier

internal class NewFileTabViewNewFileTabViewClosure1x1(
  private val inputFocusRequester: FocusRequester,
  private val tab: NewFileTabEntity,
  private val viewEntity: ViewEntity<NewFileViewLocation>,
  private val editorSettings: BoundedOpenMap<EditorSettingsDomain, Any>?,
) : @Composable (ElnoviaColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ElnoviaColumnScope) {
    with(column) {
      Row(
        modifier = Modifier
          .focusRequester(inputFocusRequester)
          .focusGroup()
          .padding(8.dp),
      ) {
        // The icon is resolved from the tab's directory joined with its file name, so it reflects
        // whatever name the tab currently holds.
        val icon = fileIcon(tab.directory.resolveChild(tab.fileName))
        column.Icon(icon)
        column.Spacer(modifier = Modifier.width(4.dp))
        // The row creates its own error cell for the input and always marks the input as active.
        val errorState = column.state(NewFileTabViewNewFileTabViewErrorStateClosure1x1x1x1)
        column.fileNameTextInput(
          newFileTabEntity = tab,
          viewEntity = viewEntity,
          errorState = errorState,
          active = true,
        )
      }
      // weight(1f) gives the editor all the height left after the row, and the editor's background
      // colour comes from the theme.
      withModifier(modifier = Modifier.weight(1f).background(theme[ThemeKeys.editorBackground])) {
        editorEntityView(
          editor = tab.editor,
          predefinedSettings = editorSettings,
        )
      }
    }
  }
}
