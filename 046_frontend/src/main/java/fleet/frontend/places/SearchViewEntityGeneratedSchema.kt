/*
 * Stores the numeric attribute ids for a search view entity and acts as that entity's factory.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SearchViewEntityGeneratedSchema(
  val currentQueryInHistoryAttr: Long,
  val queryAttr: Long,
  val errorAttr: Long,
  val internPoolAttr: Long,
  val modeAttr: Long,
  val replacementAttr: Long,
  val requestIdAttr: Long,
  val resultsAttr: Long,
  val selectedPlacesAttr: Long,
  val sessionsAttr: Long,
  val staleAttr: Long,
): EntityFactory {
  /**
   * Passes the entity id, the initialized flag and this schema itself to the generated
   * implementation.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SearchViewEntityGeneratedImpl(eid, initialized, this)
  }
}
