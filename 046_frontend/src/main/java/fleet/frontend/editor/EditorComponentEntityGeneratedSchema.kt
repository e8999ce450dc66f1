/*
 * Factory whose instances all share this schema's document and editor attribute ids.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class EditorComponentEntityGeneratedSchema(
  public val documentAttr: Long,
  public val editorAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = EditorComponentEntityGeneratedImpl(eid, initialized, this)
}
