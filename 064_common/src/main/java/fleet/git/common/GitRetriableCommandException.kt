package fleet.git.common

/**
 * Signals a failed command that may succeed when run again (after the cause, e.g. a repository owned
 * by another user, is dealt with)
 */
class GitRetriableCommandException(command: String, stderr: String) : GitCommandException(command, stderr)
