/*
 * Tells apart the two DAP start requests: launching a debuggee or attaching to one.
 */
package fleet.plugins.dap.workspace

enum class RequestType {
  Launch,
  Attach
}
