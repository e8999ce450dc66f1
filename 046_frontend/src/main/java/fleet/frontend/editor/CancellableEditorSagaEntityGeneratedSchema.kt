/*
 * Holds the five attribute ids found during registration and, acting as the EntityFactory, builds
 * entity implementations that each receive this schema.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CancellableEditorSagaEntityGeneratedSchema(
  public val documentAttr: Long,
  public val editorAttr: Long,
  public val cancelOnEditAttr: Long,
  public val jobAttr: Long,
  public val jobIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = CancellableEditorSagaEntityGeneratedImpl(eid, initialized, this)
}
