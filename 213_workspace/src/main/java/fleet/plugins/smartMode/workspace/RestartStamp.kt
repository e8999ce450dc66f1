/*
 * Immutable counter; inc returns a new stamp, e.g. 4 becomes 5.
 */
package fleet.plugins.smartMode.workspace

data class RestartStamp(val value: Long) {
  fun inc() = RestartStamp(value + 1)
}
