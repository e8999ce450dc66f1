package fleet.workspace.workspace

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.CodeInsightEditor
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.kernel.deprecatedUid

// Lists the editors whose documents have a location.
internal object CodeInsightEditorsQuery : (DbContext<DB>) -> List<CodeInsightEditor> {
  override fun invoke(db: DbContext<DB>): List<CodeInsightEditor> =
    db.run {
      byEntityType(EditorEntity::class)
        .filter { (it.document.location != null) }
        .map {
          CodeInsightEditor(
            it.deprecatedUid(),
            CodeInsightDocumentId(it.document.uid)
          )
        }
    }
}
