package fleet.frontend.run.api

/**
 * Supplies only the default TaskEnabler behaviour, overriding nothing.
 */
@OptIn(FleetExperimental::class)
object DefaultTaskEnabler : TaskEnabler
