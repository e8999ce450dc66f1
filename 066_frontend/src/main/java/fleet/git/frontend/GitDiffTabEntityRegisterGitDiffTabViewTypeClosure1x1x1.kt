/*
 * Reports whether any repository entity exists, as a no-argument Boolean function.
 */
package fleet.git.frontend

internal object GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return RepositoryEntity.all().isNotEmpty()
  }
}
