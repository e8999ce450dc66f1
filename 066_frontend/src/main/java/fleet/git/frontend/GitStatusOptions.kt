/*
 * Value type holding three Boolean flags, with data-class equality and copy.
 */
package fleet.git.frontend

data class GitStatusOptions(
  val fsMonitor: Boolean,
  val untrackedCache: Boolean,
  val showAllUntrackedFiles: Boolean,
) {
}
