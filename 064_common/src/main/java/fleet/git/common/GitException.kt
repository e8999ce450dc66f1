/*
 * Always throws a git command failure. It is classed as retriable only when the output begins with
 * git's dubious-ownership fatal message, and as non-retriable in every other case.
 */
package fleet.git.common

fun throwGitCommandException(command: String, output: String) {
  throw makeGitCommandException(command, output)
}

private fun makeGitCommandException(command: String, output: String): GitCommandException {
  return if (output.startsWith("fatal: detected dubious ownership")) {
    GitRetriableCommandException(command, output)
  }
  else {
    GitNonRetriableCommandException(command, output)
  }
}
