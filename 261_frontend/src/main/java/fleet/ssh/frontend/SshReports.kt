/*
 * Defines the ssh supervisor's counter event group and registers one event in it, ssh_opened,
 * which carries two boolean fields and a connection status; callers log through sshOpenedEvent.
 */
package fleet.ssh.frontend

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup

object SshReports {

  /**
   * Property initializers run in textual order, so this group exists before sshOpenedEvent
   * registers into it.
   */
  val sshEventGroup: EventLogGroup = EventLogGroup(
    groupId = "fleet.supervisor.ssh",
    version = 7,
    type = EventLogGroup.Type.COUNTER,
    description = "Ssh supervisor events"
  )

  private val SshDefaultPort: BooleanEventField = EventFields.Boolean("defaultPort", "use default ssh port")

  private val SshKeyFileAuth: BooleanEventField = EventFields.Boolean("keyFileAuth", "use a file with private key for auth")

  private val Status: EnumEventField<SshStatus> = EventFields.Enum("status", SshStatus::class.java, "is a connection established")

  /**
   * Values passed to log bind to eventField1 to eventField3 in this order.
   */
  val sshOpenedEvent: EventId3<Boolean, Boolean, SshStatus> = sshEventGroup.registerEvent(
    eventId = "ssh_opened",
    eventField1 = SshDefaultPort,
    eventField2 = SshKeyFileAuth,
    eventField3 = Status,
    description = "ssh opened event"
  )

  /**
   * These constants are the only values the status field accepts.
   */
  enum class SshStatus{
    UNKNOWN_ERROR,
    DOWNLOADING_ERROR,
    CONNECT_ERROR,
    SSH_ERROR,
    REMOTE_PROCESS_ERROR,
    UNSUPPORTED_REMOTE,
    CANCEL,
    SUCCESS,
  }

}
