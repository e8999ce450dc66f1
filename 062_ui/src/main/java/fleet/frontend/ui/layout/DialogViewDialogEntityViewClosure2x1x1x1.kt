/*
 * Closes a LegacyDialogEntity by calling closeDialog with the supplied ChangeScope as receiver.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog

internal class DialogViewDialogEntityViewClosure2x1x1x1(private val dialog: LegacyDialogEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    with(changeAsync) {
      closeDialog(dialog)
    }
  }
}
