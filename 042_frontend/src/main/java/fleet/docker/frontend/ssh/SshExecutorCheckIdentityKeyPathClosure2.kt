/*
 * Defers a call to SshExecutor.setCorrectPermissions with the captured permissions and path,
 * returning its nullable String result when invoked.
 */
package fleet.docker.frontend.ssh

internal class SshExecutorCheckIdentityKeyPathClosure2(
  private val sshExecutor: SshExecutor,
  private val permissions: String,
  private val path: String,
) : suspend () -> String? {
  override suspend fun invoke(): String? {
    return sshExecutor.setCorrectPermissions(permissions, path)
  }
}
