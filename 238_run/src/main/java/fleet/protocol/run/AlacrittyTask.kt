/*
 * Task type whose companion holds the task type named "alacritty".
 */
package fleet.protocol.run

class AlacrittyTask : Task {
  companion object {
    val TYPE = TaskType("alacritty")
  }
}
