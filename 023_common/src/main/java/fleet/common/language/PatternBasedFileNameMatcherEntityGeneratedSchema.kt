/*
 * Carries the four attribute ids of the pattern matcher entity and creates entity objects for a
 * given entity id, passing itself as their schema.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PatternBasedFileNameMatcherEntityGeneratedSchema(val uidAttr: kotlin.Long, val pluginInfoAttr: kotlin.Long, val mediaTypesAttr: kotlin.Long, val patternAttr: kotlin.Long) : EntityFactory {
  override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): Entity = PatternBasedFileNameMatcherEntityGeneratedImpl(eid, initialized, this)
}
