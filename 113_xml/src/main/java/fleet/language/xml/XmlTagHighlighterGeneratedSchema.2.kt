/*
 * Holds the database attribute ids for every highlighter property and acts as the factory that
 * builds XmlTagHighlighterGeneratedImpl entities.
 */
package fleet.language.xml

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class XmlTagHighlighterGeneratedSchema(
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
  /**
   * Each entity keeps this schema so its properties can find their attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return XmlTagHighlighterGeneratedImpl(eid, initialized, this)
  }
}
