/*
 * Predicate that accepts a DocumentEntity exactly when its visible property is true.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.visible

internal object DocumentDaemonEntitySubscribeClosure2x2 : (DocumentEntity) -> Boolean {
  override fun invoke(it: DocumentEntity): Boolean = it.visible
}
