/*
 * Holds the resolved attribute id for every highlighter property and, as the entity factory,
 * passes itself into each instance it creates.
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
  override fun create(eid: Int, initialized: Boolean): Entity =
    XmlTagHighlighterGeneratedImpl(eid, initialized, this)
}
