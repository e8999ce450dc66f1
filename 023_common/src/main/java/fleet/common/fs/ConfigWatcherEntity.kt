/*
 * Describes a legacy entity that pairs a list of file path suffix patterns with a factory that
 * builds an entity from a config document inside a change scope.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.LegacyEntityType
import fleet.common.document.DocumentEntity

interface ConfigWatcherEntity : LegacyEntity {
  var factory: ChangeScope.(config: DocumentEntity) -> Entity
  var filePathSuffix: List<Pattern>

  companion object : LegacyEntityType<ConfigWatcherEntity>(ConfigWatcherEntity::class)
}
