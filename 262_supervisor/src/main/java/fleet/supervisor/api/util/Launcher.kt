package fleet.supervisor.api.util

/**
 * Private object with no members, so nothing outside this file can reference it.
 */
internal object Launcher
