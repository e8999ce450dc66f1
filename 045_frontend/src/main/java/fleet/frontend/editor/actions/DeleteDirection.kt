/*
 * Lists the two directions a delete can take: forward or backward.
 */
package fleet.frontend.editor.actions

enum class DeleteDirection {
  FORWARD, BACKWARD
}
