package fleet.git.frontend

/**
 * Pairs the value "config-or-merges" with the git pull flag "--rebase=merges".
 */
internal object GitPullConfigOrRebase : GitOptionValue("config-or-merges", "--rebase=merges")
