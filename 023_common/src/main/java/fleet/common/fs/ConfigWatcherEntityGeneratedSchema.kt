/*
 * Holds the two attribute ids for the factory and the suffix list, and creates
 * ConfigWatcherEntityGeneratedImpl instances bound to this schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ConfigWatcherEntityGeneratedSchema(
  public val factoryAttr: Long,
  public val filePathSuffixAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      ConfigWatcherEntityGeneratedImpl(eid, initialized, this)
}
