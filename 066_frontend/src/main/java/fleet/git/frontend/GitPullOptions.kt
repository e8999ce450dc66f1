/*
 * Holds the rebase, fast-forward and autostash choices that pull turns into git flags.
 */
package fleet.git.frontend

data class GitPullOptions(var rebase: GitOptionValue, val ff: GitOptionValue, val autoStash: GitOptionValue)
