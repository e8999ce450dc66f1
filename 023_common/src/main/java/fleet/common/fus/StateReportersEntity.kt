package fleet.common.fus

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Mixin

/** One state reporter contributed by a plugin. */
interface StateReportersEntity : LegacyEntity {
  /** Queries over every contributed reporter entity. */
  companion object : Mixin<StateReportersEntity>(StateReportersEntity::class)

  var reporter: StateReporter
}
