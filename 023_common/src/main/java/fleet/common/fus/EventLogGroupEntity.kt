/*
 * Declares a legacy entity that stores a function producing an EventLogGroup, together with an
 * indexed FusApiKind.
 */
package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.dock.connectors.fus.FusApiKind

interface EventLogGroupEntity : LegacyEntity {
  var groupFn: () -> EventLogGroup

  @Indexed
  var kind: FusApiKind
}
