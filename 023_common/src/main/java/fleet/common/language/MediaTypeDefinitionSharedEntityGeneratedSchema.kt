/*
 * Holds the Long attribute ids of the eight MediaTypeDefinitionSharedEntity attributes and serves
 * as the factory for its entities.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class MediaTypeDefinitionSharedEntityGeneratedSchema(
  public val uidAttr: Long,
  public val pluginInfoAttr: Long,
  public val displayNameAttr: Long,
  public val internalAttr: Long,
  public val languageIdAttr: Long,
  public val mediaTypeAttr: Long,
  public val priorityAttr: Long,
  public val settingsContextKeyAttr: Long,
) : EntityFactory {
  /**
   * Passes itself to each new instance, so every entity reads and writes through these same ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      MediaTypeDefinitionSharedEntityGeneratedImpl(eid = eid, initialized = initialized, entitySchema
      = this)
}
