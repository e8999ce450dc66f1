/*
 * Predicate that keeps a document match only when its document entity is shared.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.kernel.isShared
import fleet.kernel.rete.Match

internal object DocumentDaemonEntityPublishDaemonSettingsDocumentQueryClosure : (Match<DocumentEntity>) -> Boolean {
  override fun invoke(it: Match<DocumentEntity>): Boolean {
    return it.value.isShared()
  }
}
