/*
 * Base exception whose message joins the failed command with its stderr text.
 */
package fleet.git.common

open class GitCommandException(command: String, stderr: String) : Exception("Failed to execute $command: $stderr")
