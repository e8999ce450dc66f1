package fleet.git.common

/**
 * Signals a failed command that is not possible to retry
 */
class GitNonRetriableCommandException(command: String, stderr: String) : GitCommandException(command, stderr)
