/*
 * Per-OS executable names, plus nightly suffixes that default to an empty list.
 */
package fleet.plugins.javacript.workspace

class ExecutableName(
  val windows: String,
  val linux: String,
  val macos: String,
  val nightlySuffixes: List<String> = emptyList(),
)
