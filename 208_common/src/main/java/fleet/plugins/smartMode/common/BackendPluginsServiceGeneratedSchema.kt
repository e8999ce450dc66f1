/*
 * Holds the four attribute ids found at registration and acts as the factory that wraps each
 * entity id in an implementation object reading and writing through those ids.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class BackendPluginsServiceGeneratedSchema(
  public val uidAttr: Long,
  public val apiAttr: Long,
  public val legacyProviderAttr: Long,
  public val sourceOfTruthAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      BackendPluginsServiceGeneratedImpl(eid, initialized, this)
}
