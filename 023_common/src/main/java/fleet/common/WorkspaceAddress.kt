/*
 * Pairs an IP string with a port number as a plain value.
 */
package fleet.common

data class WorkspaceAddress(val ip: String, val port: Int)
