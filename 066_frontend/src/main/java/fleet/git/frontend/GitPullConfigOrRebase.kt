package fleet.git.frontend

/**
 * The value is "config-or-merges" while the flag passed is "--rebase=true".
 */
internal object GitPullConfigOrRebase : GitOptionValue("config-or-merges", "--rebase=true")
