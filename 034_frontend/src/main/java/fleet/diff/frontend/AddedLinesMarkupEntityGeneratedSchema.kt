/*
 * Supplies attribute identifiers for added-lines markup entities and creates those entities on
 * request.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AddedLinesMarkupEntityGeneratedSchema(
  val documentAttr: Long,
  val debugNameAttr: Long,
  val gutterWidgetsAttr: Long,
  val inlaysAttr: Long,
  val interlinesAttr: Long,
  val intervalsAttr: Long,
  val layerAttr: Long,
  val postlinesAttr: Long,
  val editorAttr: Long,
  val diffModalAttr: Long,
): EntityFactory {
  /**
   * Each call wraps the given entity id in a new implementation object and passes this schema
   * along, giving it access to these attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return AddedLinesMarkupEntityGeneratedImpl(eid, initialized, this)
  }
}
