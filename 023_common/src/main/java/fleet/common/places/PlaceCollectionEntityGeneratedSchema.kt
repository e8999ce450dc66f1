/*
 * Keeps the attribute ids found at registration and creates, per entity id, a
 * PlaceCollectionEntityGeneratedImpl that reads its properties through them.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PlaceCollectionEntityGeneratedSchema(
  val uidAttr: Long,
  val initialSubjectAttr: Long,
  val initiatorAttr: Long,
  val sessionAttr: Long,
  val subjectAttr: Long,
): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    PlaceCollectionEntityGeneratedImpl(eid, initialized, this)
}
