/*
 * Packs a nullable document with its file entity and scratch flag into one triple.
 */
package fleet.frontend.navigation

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.isScratch

internal object RecentNavigationWatchHistoryEntryClosure3 : (DocumentEntity?) -> Triple<DocumentEntity?, DocumentFileEntity?, Boolean?> {
  override fun invoke(it: DocumentEntity?): Triple<DocumentEntity?, DocumentFileEntity?, Boolean?> {
    // A null document gives a triple of three nulls through the safe calls.
    return Triple(it, it?.documentFileEntity, it?.isScratch())
  }
}
