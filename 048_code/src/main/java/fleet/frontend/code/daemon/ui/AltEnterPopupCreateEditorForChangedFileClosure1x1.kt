/*
 * A change-scope callback that deletes the captured document entity when it runs inside a database
 * change.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity

internal class AltEnterPopupCreateEditorForChangedFileClosure1x1(private val document: DocumentEntity) : Function1<ChangeScope, Unit> {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.delete(document)
  }
}
