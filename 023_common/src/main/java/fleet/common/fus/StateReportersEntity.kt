package fleet.common.fus

import com.jetbrains.rhizomedb.LegacyEntity

/** One state reporter contributed by a plugin. */
interface StateReportersEntity : LegacyEntity {
  var reporter: StateReporter
}
