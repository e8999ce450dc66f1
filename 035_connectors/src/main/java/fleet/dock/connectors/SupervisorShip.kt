/*
 * Builds welcome screen navigation targets for a supervisor: one opens the connections item, and
 * two open a host item with an action.
 */
package fleet.dock.connectors

import fleet.util.openmap.SerializedValue

/**
 * Here the supervisor key goes in params, because the Connections key takes no arguments.
 */
fun NewConnectionNavigationParams(supervisorKey: String): WelcomeScreenNavigationParams = WelcomeScreenNavigationParams(key = WelcomeScreenItemKey.Connections, params = mapOf("supervisorKey" to supervisorKey))
/**
 * Edit and disconnect build the same host key and differ only in the action parameter.
 */
fun EditHostNavigationParams(hostId: SerializedValue, supervisorKey: String): WelcomeScreenNavigationParams = WelcomeScreenNavigationParams(key = WelcomeScreenItemKey.Host(hostId = hostId, supervisorKey = supervisorKey), params = mapOf("action" to "edit"))
fun DisconnectHostNavigationParams(hostId: SerializedValue, supervisorKey: String): WelcomeScreenNavigationParams = WelcomeScreenNavigationParams(key = WelcomeScreenItemKey.Host(hostId = hostId, supervisorKey = supervisorKey), params = mapOf("action" to "disconnect"))
