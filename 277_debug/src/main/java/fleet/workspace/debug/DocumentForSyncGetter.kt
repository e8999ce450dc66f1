/*
 * Wraps a watch entity's document-for-sync as a no-argument function that rereads the attribute on
 * every call.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugWatchEntity
import fleet.common.document.DocumentEntity

class DocumentForSyncGetter(private val watchEntity: DebugWatchEntity) : () -> DocumentEntity? {

  override fun invoke(): DocumentEntity? = watchEntity.documentForSync

}
