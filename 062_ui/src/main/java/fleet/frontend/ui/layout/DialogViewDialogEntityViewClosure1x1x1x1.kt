/*
 * Closes a generic DialogEntity by calling closeDialog with the supplied ChangeScope as receiver.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog

internal class DialogViewDialogEntityViewClosure1x1x1x1(private val dialog: DialogEntity<*>) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    with(changeAsync) {
      closeDialog(dialog)
    }
  }
}
