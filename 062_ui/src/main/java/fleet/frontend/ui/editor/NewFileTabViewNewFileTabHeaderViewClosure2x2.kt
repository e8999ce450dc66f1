/*
 * Draws the editable file-name field inside a new-file tab header. The tab, view entity,
 * validation-error cell and header state are fixed at construction and handed to fileNameTextInput
 * on each call.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.tabs.ViewHeaderStyle
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.markTestSubtree

internal class NewFileTabViewNewFileTabHeaderViewClosure2x2(
  private val tab: NewFileTabEntity,
  private val viewEntity: ViewEntity<NewFileViewLocation>,
  private val errorState: StateCell<ValidationError?>,
  private val headerState: ViewHeaderState,
) : @Composable (ElnoviaContext, ViewHeaderStyle, ViewHeaderState) -> Unit {
  // The style and state passed in are unused; the captured header state decides whether the input is active.
  @Composable
  override fun invoke(tabHeader: ElnoviaContext, style: ViewHeaderStyle, state: ViewHeaderState) {
    with(tabHeader) {
      // The field sits in a subtree marked "input.tab", the name tests can use to find it, so
      // changing the string changes that lookup.
      markTestSubtree("input.tab") {
        fileNameTextInput(tab, viewEntity, errorState, headerState.active)
      }
    }
  }
}
