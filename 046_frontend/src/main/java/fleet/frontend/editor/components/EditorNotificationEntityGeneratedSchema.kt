package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the attribute ids that EditorNotificationEntity shares with EditorPopupEntity.
 */
class EditorNotificationEntityGeneratedSchema(
  val documentAttribute: Long,
  val editorAttribute: Long,
  val anchorAttribute: Long,
  val pointAttribute: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = EditorNotificationEntityGeneratedImpl(eid, initialized, this)
}
