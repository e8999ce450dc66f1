/*
 * Pairs the value "config-or-ff" with the git pull flag "--ff".
 */
package fleet.git.frontend

internal object GitPullConfigOrFF : GitOptionValue("config-or-ff", "--ff")
