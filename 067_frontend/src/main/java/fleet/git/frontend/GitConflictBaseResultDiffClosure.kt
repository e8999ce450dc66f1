/*
 * Acts as DocumentDiff::document by delegation, reading and writing a diff's document entity.
 */
package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.diff.frontend.DocumentDiff
import kotlin.reflect.KMutableProperty1

internal object GitConflictBaseResultDiffClosure : KMutableProperty1<DocumentDiff, DocumentEntity> by DocumentDiff::document
