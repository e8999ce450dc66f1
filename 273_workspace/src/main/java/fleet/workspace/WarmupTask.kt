/*
 * Identifies a warmup by provider key and project root; equality compares both fields.
 */
package fleet.workspace

data class WarmupTask(val provider: String, val projectRoot: String) {
  override fun toString(): String {
    return "Task(provider=$provider, projectRoot=$projectRoot)"
  }
}
