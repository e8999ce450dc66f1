/*
 * Declares a counter event-log group for tool statistics and registers three events on it: added,
 * closed and selected. Each event carries the shared owner field and a position field limited to
 * four panel names. The event ids are kept private and exposed through read-only getters typed as
 * two-string events.
 */
package fleet.frontend.layout

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.StringEventField

import fleet.frontend.actions.ActionsReports

object FusLayoutToolEvents {

    /**
     * The arguments give the group id, version 31, counter type and a description.
     */
    internal val EventGroup: EventLogGroup = EventLogGroup(
        "views.and.tools",
        31,
        EventLogGroup.Type.COUNTER,
        "Tools statistics"
    )


    /**
     * Only these four listed panel names are allowed as position values.
     */
    private val ToolPositionField: StringEventField = EventFields.String(
        "position",
        listOf("LeftPanel", "RightPanel", "BottomPanel", "MainPanel"),
        "Tool position"
    )

    /**
     * This relies on EventGroup being initialized first, which holds because object properties
     * initialize in declaration order.
     */
    private val ToolAddedEvent = EventGroup.registerEvent(
        "tool.added",
        ActionsReports.FieldsDescriptor.ownerField,
        ToolPositionField
    )

    private val ToolClosedEvent = EventGroup.registerEvent(
        "tool.closed",
        ActionsReports.FieldsDescriptor.ownerField,
        ToolPositionField
    )

    private val ToolSelectedEvent = EventGroup.registerEvent(
        "tool.selected",
        ActionsReports.FieldsDescriptor.ownerField,
        ToolPositionField
    )

    /**
     * The two String types follow the registration order: the owner value first, then the
     * position.
     */
    val toolAddedEvent: EventId2<String, String>
        get() = FusLayoutToolEvents.ToolAddedEvent

    val toolClosedEvent: EventId2<String, String>
        get() = FusLayoutToolEvents.ToolClosedEvent

    val toolSelectedEvent: EventId2<String, String>
        get() = FusLayoutToolEvents.ToolSelectedEvent

}
