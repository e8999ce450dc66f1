/*
 * Holds ten numeric attribute ids for inline diff markup and acts as the factory that creates its
 * entities.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class InlineDiffMarkupEntityGeneratedSchema(
  val documentAttr: Long,
  val debugNameAttr: Long,
  val gutterWidgetsAttr: Long,
  val inlaysAttr: Long,
  val interlinesAttr: Long,
  val intervalsAttr: Long,
  val layerAttr: Long,
  val postlinesAttr: Long,
  val editorAttr: Long,
  val inlineDiffAttr: Long
) : EntityFactory {
  /**
   * Each call builds a new entity, passing along the eid and initialized flag unchanged and
   * sharing this one schema instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    InlineDiffMarkupEntityGeneratedImpl(eid, initialized, this)
}
