/*
 * Lists the connection states a host can report.
 */
package fleet.supervisor.api.components

enum class HostStatus {
  Connected,
  Failed,
  Disconnected,
  Connecting,

}
