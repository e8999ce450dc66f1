/*
 * Pairs the value "config-or-autostash" with the git pull flag "--autostash".
 */
package fleet.git.frontend

internal object GitPullConfigOrAutoStash : GitOptionValue("config-or-autostash", "--autostash")
