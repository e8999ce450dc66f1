/*
 * Holds the attribute id for each inherited property of the highlighter. As an EntityFactory, it
 * wraps an entity id in a new AiGeneratedChunkHighlighterEntityGeneratedImpl that keeps a
 * reference to this schema.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AiGeneratedChunkHighlighterEntityGeneratedSchema(
  val documentAttr: Long,
  val debugNameAttr: Long,
  val gutterWidgetsAttr: Long,
  val inlaysAttr: Long,
  val interlinesAttr: Long,
  val intervalsAttr: Long,
  val layerAttr: Long,
  val postlinesAttr: Long,
  val editorAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity {
    return AiGeneratedChunkHighlighterEntityGeneratedImpl(eid, initialized, this)
  }

}
