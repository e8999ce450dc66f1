/*
 * Turns a directory into a cmd fragment that creates it only if missing.
 */
package fleet.ssh.frontend

internal object SshSupervisorEnsureDirectoriesExistRawCommandsClosure2x1 : (String) -> CharSequence {
  override fun invoke(dir: String): CharSequence = "(if not exist $dir md $dir)"
}
