/*
 * Holds the attribute ids for a search-entry markup entity and builds, for any entity id, an
 * accessor object bound to those ids.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SearchEntryMarkupEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val debugNameAttr: Long,
  val gutterWidgetsAttr: Long,
  val inlaysAttr: Long,
  val interlinesAttr: Long,
  val intervalsAttr: Long,
  val layerAttr: Long,
  val postlinesAttr: Long,
) : EntityFactory {
  /**
   * Passes itself as entitySchema, so each built entity resolves its properties through this
   * instance's ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = SearchEntryMarkupEntityGeneratedImpl(eid, initialized, this)
}
