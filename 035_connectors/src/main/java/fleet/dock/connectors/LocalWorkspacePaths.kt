package fleet.dock.connectors

import java.nio.file.Path

/**
 * The paths the request names (its [LocalWorkspaceParams.args], then its [LocalWorkspaceParams.files]) as written,
 * each with the `:line` or `:line:column` suffix it may carry taken off into [OpenLocalWorkspacePath.line] and
 * [OpenLocalWorkspacePath.column].
 */
fun rawPaths(params: LocalWorkspaceParams): List<OpenLocalWorkspacePath<String>> =
  (params.args + params.files).filter { it.isNotBlank() }.map { parsePathWithPosition(it) }

/**
 * As [rawPaths], with each path made absolute on this machine: `~` stands for the user's home, and a relative path
 * starts from [LocalWorkspaceParams.pwd] (or the current directory).
 */
fun allPaths(params: LocalWorkspaceParams): List<OpenLocalWorkspacePath<Path>> =
  rawPaths(params).map { raw ->
    val text = raw.path
    val path = when {
      text == "~" -> Path.of(System.getProperty("user.home"))
      text.startsWith("~/") || text.startsWith("~\\") -> Path.of(System.getProperty("user.home")).resolve(text.substring(2))
      else -> (params.pwd?.let { Path.of(it) } ?: Path.of("").toAbsolutePath()).resolve(text)
    }
    OpenLocalWorkspacePath(path.toAbsolutePath().normalize(), raw.originalArgument, raw.line, raw.column)
  }

/** `a.kt:10:5` gives `a.kt`, 10 and 5; a suffix that is not a number stays part of the path. */
internal fun parsePathWithPosition(argument: String): OpenLocalWorkspacePath<String> {
  val parts = argument.split(':')
  val numbers = parts.reversed().takeWhile { it.isNotEmpty() && it.all(Char::isDigit) }.take(2).reversed()
  // the path keeps at least one part, so `C:` or a bare number stays a path
  val count = if (numbers.size >= parts.size) parts.size - 1 else numbers.size
  if (count == 0) return OpenLocalWorkspacePath(argument, argument, null, null)
  val position = parts.takeLast(count).map { it.toLong() }
  val path = parts.dropLast(count).joinToString(":")
  return OpenLocalWorkspacePath(path, argument, position[0], position.getOrNull(1))
}
