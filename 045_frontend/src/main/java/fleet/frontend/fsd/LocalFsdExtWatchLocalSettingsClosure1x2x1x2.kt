package fleet.frontend.fsd

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer

/**
 * Keeps the opened settings document alive by retaining it.
 */
internal object LocalFsdExtWatchLocalSettingsClosure1x2x1x2 : (ChangeScope, DocumentEntity) -> Entity {
  override fun invoke(changeScope: ChangeScope, document: DocumentEntity): Entity = changeScope.DocumentRetainer(document)
}
