package fleet.workspace.debug

import fleet.protocol.run.TaskType

/**
 * Function reference delegation: invoking the object calls supportedRunTaskTypes each time.
 */
private object SupportedRunTaskTypesProvider: () -> Set<TaskType> by ::supportedRunTaskTypes

/** Reads the supported run task types afresh on each call, for queries that follow them. */
internal val supportedRunTaskTypesQuery: () -> Set<TaskType> = SupportedRunTaskTypesProvider
