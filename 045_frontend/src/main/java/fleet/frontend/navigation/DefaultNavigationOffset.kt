package fleet.frontend.navigation

import fleet.common.document.DocumentEntity

/** An optional default navigation offset.
 * The offset can be returned respective to any DocumentEntity.
 */
interface DefaultNavigationOffset {
  suspend fun defaultOffsetOrNull(document: DocumentEntity): Long?

  companion object {
    // Only the first registered entity is consulted; with none registered, or when it yields null,
    // the result is null.
    suspend fun offsetOrNull(document: DocumentEntity): Long? =
      DefaultNavigationOffsetEntity.all().firstOrNull()?.offset?.defaultOffsetOrNull(document)
  }
}
