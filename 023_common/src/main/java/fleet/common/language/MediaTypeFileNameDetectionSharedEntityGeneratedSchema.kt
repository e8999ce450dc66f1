/*
 * Holds the five attribute ids found at registration and serves as the entity factory: create
 * wraps an entity id in an object that reads its values through these ids.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class MediaTypeFileNameDetectionSharedEntityGeneratedSchema(val uidAttr: kotlin.Long, val pluginInfoAttr: kotlin.Long, val fileNameMatcherAttr: kotlin.Long, val mediaTypeAttr: kotlin.Long, val priorityAttr: kotlin.Long): EntityFactory {
  override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): Entity = MediaTypeFileNameDetectionSharedEntityGeneratedImpl(eid, initialized, this)
}
