/*
 * Pairs a host and a port, either of which may be null.
 */
package fleet.frontend.debug

data class HostPort(val host: String?, val port: Int?)
