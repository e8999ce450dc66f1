/*
 * Config group tied to a single unique run document and deleted with it; configs()
 * reverse-looks-up configs whose groupEntity is this group in the thread-bound DbContext.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.DocumentBasedRunConfigEntity

interface DocumentBasedRunConfigGroupEntity : RunConfigGroupEntity {
  @CascadeDeleteBy
  @Unique
  var runDocument: RunConfigDocumentEntity

  fun configs(): Set<DocumentBasedRunConfigEntity> =
    DbContext.threadBound.impl.lookupImpl(DocumentBasedRunConfigEntity::groupEntity, this, DocumentBasedRunConfigEntity::class)
}
