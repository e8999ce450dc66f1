/*
 * Plain holder for one browser's kind, executable names, default launch options and Windows
 * directory.
 */
package fleet.plugins.javacript.workspace

class BrowserExecutable(
  val browserKind: String,
  val executableName: ExecutableName,
  val defaultOptions: List<String> = emptyList(),
  val dirOnWindows: String,
)
