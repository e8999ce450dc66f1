/*
 * Composable header slot that renders the file-name text input for a new-file tab, passing it the
 * tab, its view entity and the shared validation-error cell.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.StateCell

class NewFileTabViewNewFileTabHeaderViewClosure2x2x1(private val tab: NewFileTabEntity, private val viewEntity: ViewEntity<NewFileViewLocation>, private val errorState: StateCell<ValidationError?>, private val state: ViewHeaderState) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // Only the header state's active flag is read here, so the input gets whether the header is
    // active rather than the whole state.
    context.fileNameTextInput(tab, viewEntity, errorState, state.active)
  }

}
