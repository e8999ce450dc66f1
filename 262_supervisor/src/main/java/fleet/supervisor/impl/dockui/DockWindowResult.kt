/*
 * Outcome states of a dock window: initial, proceed or exit.
 */
package fleet.supervisor.impl.dockui

enum class DockWindowResult {
  INITIAL,
  PROCEED,
  EXIT,
}
