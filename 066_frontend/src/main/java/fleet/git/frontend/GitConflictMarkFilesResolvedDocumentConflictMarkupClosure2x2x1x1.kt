package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.diff.frontend.ConflictMarkupEntity
import kotlin.reflect.KMutableProperty1

/**
 * Reference to [ConflictMarkupEntity.document].
 */
internal object GitConflictMarkFilesResolvedDocumentConflictMarkupClosure2x2x1x1 :
  KMutableProperty1<ConflictMarkupEntity, DocumentEntity> by ConflictMarkupEntity::document
