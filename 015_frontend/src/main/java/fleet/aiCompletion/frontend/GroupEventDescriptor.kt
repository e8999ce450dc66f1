package fleet.aiCompletion.frontend

import com.jetbrains.fus.reporting.schema.EventLogGroup

/**
 * A counter group of events with the given id; the version is raised when its events change.
 */
fun GroupEventDescriptor(groupId: String, version: Int = 1): EventLogGroup =
  EventLogGroup(groupId, version, EventLogGroup.Type.COUNTER)
