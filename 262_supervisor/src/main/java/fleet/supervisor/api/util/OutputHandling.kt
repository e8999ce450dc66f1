/*
 * Declares an empty internal singleton object, visible only within this module.
 */
package fleet.supervisor.api.util

internal object OutputHandling
