/*
 * Bundles an IP string and port into one value with generated equality.
 */
package fleet.common

/**
 * Equality compares ip text exactly, so differently written IPs differ.
 */
data class WorkspaceAddress(val ip: String, val port: Int)
