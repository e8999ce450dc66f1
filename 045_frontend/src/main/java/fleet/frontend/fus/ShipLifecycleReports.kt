/*
 * Defines the usage-statistics schema for workspace and ship lifecycle events and registers each
 * one on the shared LifecycleReports event group. It also offers workspaceLifecycleEvents as the
 * entry point that wraps a workspace's lifetime. Fields are built from EventFields and reused
 * across events, so a single workspace id field links the open-request, opened and closed events.
 * Because these are Kotlin object properties, the registrations run on the object's first access.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.fus.registerEvent
import fleet.tracing.spannedScope
import fleet.util.os.Os

import kotlinx.coroutines.CoroutineScope

object ShipLifecycleReports {
  /**
   * Anonymized id field shared by the opened, closed and open-request events.
   */
  val WorkspceIdField = EventFields.AnonymizedId("workspace_id")
  private val DurationField = EventFields.Long("total_duration_ms", "duration in ms")

  /**
   * The lambda supplies the field list from WsOpenedFieldsDescriptor instead of listing the fields
   * inline.
   */
  val WsOpenedEvent = LifecycleReports.eventGroup.registerEvent("app.workspace.opened") { WsOpenedFieldsDescriptor }

  internal val WsClosedEvent = LifecycleReports.eventGroup.registerEvent(
    "app.workspace.closed",
    WorkspceIdField,
    DurationField
  )

  private val RequestTypeField = EventFields.Enum("request_type", OpenRequestType::class.java)
  private val WorkspaceTypeField = EventFields.Enum("workspace_type", WorkspaceType::class.java)
  private val OsField = EventFields.Enum("operating_system", Os.Type::class.java)
  private val ShipStartupTimeField = EventFields.Long("ship_startup_ms", "ship startup in ms")

  internal val OpenRequestEvent = LifecycleReports.eventGroup.registerEvent(
    "app.open.request",
    WorkspceIdField, RequestTypeField
  )

  val ShipStartEvent = LifecycleReports.eventGroup.registerEvent(
    "ship.opened",
    ShipStartupTimeField,
    OsField, WorkspaceTypeField, "metrics about ship startup"
  )

  suspend fun workspaceLifecycleEvents(
    workspaceId: String,
    hasKnownRoots: Boolean? = null,
    body: suspend CoroutineScope.() -> Unit
  ) {
    // Everything runs inside a tracing span named workspaceLifecycleEvents, and the arguments are
    // passed unchanged to the closure object.
    spannedScope("workspaceLifecycleEvents") {
      ShipLifecycleReportsWorkspaceLifecycleEventsClosure2(workspaceId, hasKnownRoots, body).invoke(this)
    }
  }

  internal enum class OpenRequestType {
    FILE, FOLDER
  }

  object WsOpenedFieldsDescriptor : FieldListDescription() {
    val IsLocalField = EventFields.Boolean("is_local", "whether workspace run on the same machine")
    val HasRootsField = EventFields.Boolean("hasRoots", "whether the workspace has roots defined")
    val IsSmartField = EventFields.Boolean("isSmart", "whether smart mode enabled on startup")
    /**
     * The order of registration here gives the descriptor's field list: id, local, roots, smart.
     */
    init {
      field(WorkspceIdField)
      field(IsLocalField)
      field(HasRootsField)
      field(IsSmartField)
    }
  }

  enum class WorkspaceType {
    LOCAL, REMOTE
  }
}
