/*
 * Distinct GitCommandException subtype, visible only within its module, adding no state beyond the
 * command and stderr.
 */
package fleet.git.common

internal class GitNonRetriableCommandException(command: String, stderr: String) : GitCommandException(command, stderr)
