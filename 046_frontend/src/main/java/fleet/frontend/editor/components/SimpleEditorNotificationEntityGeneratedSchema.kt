/*
 * Builds simple editor notification entities for rhizomedb, keeping one Long attribute id for each
 * field of the entity.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SimpleEditorNotificationEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val anchorAttr: Long,
  val pointAttr: Long,
  val iconAttr: Long,
  val messageAttr: Long,
) : EntityFactory {
  /**
   * Each new instance gets this schema along with its entity id and initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = SimpleEditorNotificationEntityGeneratedImpl(eid, initialized, this)
}
