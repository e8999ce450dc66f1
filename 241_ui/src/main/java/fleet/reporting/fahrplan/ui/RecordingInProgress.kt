/*
 * Defines a rhizomedb entity type for an ongoing recording; the companion's current property
 * returns singleOrNull().
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class RecordingInProgress(override val eid: Int) : Entity {
  companion object: EntityType<RecordingInProgress>(RecordingInProgress::class, ::RecordingInProgress) {
    val current: RecordingInProgress?
      get() = singleOrNull()
  }
}
