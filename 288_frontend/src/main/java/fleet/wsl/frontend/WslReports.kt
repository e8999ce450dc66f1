/*
 * Declares the usage-statistics group for WSL supervisor events, with one counter event,
 * wsl_opened, that records two fields: an integer WSL version and a status taken from WslStatus.
 */
package fleet.wsl.frontend

import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.IntEventField

object WslReports {
  val WslEventGroup: EventLogGroup = EventLogGroup(
    "fleet.supervisor.wsl", 3,
    EventLogGroup.Type.COUNTER,
    "Wsl supervisor events")

  private val WslVersion: IntEventField = EventFields.Int("version", "WSL version")
  private val Status: EnumEventField<WslStatus> = EventFields.Enum("status", WslStatus::class.java, "is a connection established")

  /**
   * Fields are passed in the order version, then status, matching the EventId2<Int, WslStatus>
   * type parameters.
   */
  val WslOpenedEvent: EventId2<Int, WslStatus> = WslEventGroup.registerEvent(
    "wsl_opened", WslVersion, Status, "wsl opened event"
  )

  /**
   * The only values the status field of wsl_opened can take.
   */
  enum class WslStatus {
    UNKNOWN_ERROR, OPEN_WSL_ERROR, DOWNLOADING_ERROR, CANCEL, SUCCESS
  }
}
