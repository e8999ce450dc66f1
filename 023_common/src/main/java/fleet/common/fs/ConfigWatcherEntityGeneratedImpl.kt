/*
 * Backs ConfigWatcherEntity's two properties with database attributes: getters read with RTget
 * under ids from the schema and cast the result, and setters store with RTset.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity

public class ConfigWatcherEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: ConfigWatcherEntityGeneratedSchema,
) : BaseEntity(eid, ConfigWatcherEntity::class, initialized), ConfigWatcherEntity {
  public override var factory: ChangeScope.(DocumentEntity) -> Entity
    get() {
      // The stored value is a function object, and generics are erased, so at runtime the cast
      // checks only that it is a two-argument function.
      return RTget(entitySchema.factoryAttr) as ChangeScope.(DocumentEntity) -> Entity
    }
    set(value) {
      RTset(entitySchema.factoryAttr, value)
    }

  public override var filePathSuffix: List<Pattern>
    get() {
      // Only the List type is checked at runtime; the element type is erased.
      return RTget(entitySchema.filePathSuffixAttr) as List<Pattern>
    }
    set(value) {
      RTset(entitySchema.filePathSuffixAttr, value)
    }
}
