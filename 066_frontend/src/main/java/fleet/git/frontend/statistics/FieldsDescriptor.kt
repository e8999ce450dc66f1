/*
 * Declares the two boolean and three integer fields of the commercial-use event, under the keys
 * given to EventFields, and registers them with the FieldListDescription base.
 */
package fleet.git.frontend.statistics

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.IntEventField

internal object FieldsDescriptor : FieldListDescription() {

  val HAS_GIT: BooleanEventField = EventFields.Boolean("hasGit")
  val HAS_GIT_REMOTE: BooleanEventField = EventFields.Boolean("hasGitRemote")

  val NUMBER_OF_GIT_COMMITTERS: IntEventField = EventFields.Int("committersCount")
  val NUMBER_OF_GIT_COMMITTERS_FOR_PAST_90_DAYS: IntEventField = EventFields.Int("committersCountPast90Days")
  val NUMBER_OF_GIT_COMMITTERS_FOR_PAST_90_DAYS_SINCE_HEAD: IntEventField = EventFields.Int("committersCountPast90DaysSinceHEAD")

  /**
   * Kotlin runs initializers and init blocks in textual order, so all five fields already exist
   * when they are registered here.
   */
  init {
    field(HAS_GIT)
    field(HAS_GIT_REMOTE)
    field(NUMBER_OF_GIT_COMMITTERS)
    field(NUMBER_OF_GIT_COMMITTERS_FOR_PAST_90_DAYS)
    field(NUMBER_OF_GIT_COMMITTERS_FOR_PAST_90_DAYS_SINCE_HEAD)
  }

}
