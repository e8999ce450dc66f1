package fleet.workspace.workspace

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.getOptional
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.CodeInsightEditor
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.kernel.deprecatedUid

// Lists the editors whose documents have a location, read from [db]. A shared editor of a document that lives in
// another process's own part has no document here, so it has no location either.
internal object CodeInsightEditorsQuery : (DbContext<DB>) -> List<CodeInsightEditor> {
  override fun invoke(db: DbContext<DB>): List<CodeInsightEditor> =
    asOf(db.impl) {
      byEntityType(EditorEntity::class)
        .filter { (it.getOptional(DocumentRetainerEntity.documentAttr)?.location != null) }
        .map {
          CodeInsightEditor(
            it.deprecatedUid(),
            CodeInsightDocumentId(it.document.uid)
          )
        }
    }
}
