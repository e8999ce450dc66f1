/*
 * Holds the database attribute id for each conflict markup property and acts as the factory that
 * creates entity instances.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ConflictMarkupEntityGeneratedSchema(
  val documentAttr: Long,
  val debugNameAttr: Long,
  val gutterWidgetsAttr: Long,
  val inlaysAttr: Long,
  val interlinesAttr: Long,
  val intervalsAttr: Long,
  val layerAttr: Long,
  val postlinesAttr: Long,
) : EntityFactory {
  /**
   * Passes itself, so every created instance reads these same attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ConflictMarkupEntityGeneratedImpl(
      eid = eid,
      initialized = initialized,
      entitySchema = this,
    )
  }
}
