/*
 * Tests a settings triple and passes it only when its repository set is non-empty; the commit
 * settings and operation list are not read.
 */
package fleet.git.frontend

internal object GitUiWorkersUpdateCommitMessageClosure3 : (Triple<CommitSettings, Set<RepositoryEntity>, List<InProgressOperation?>>) -> kotlin.Boolean {
  override fun invoke(triple: Triple<CommitSettings, Set<RepositoryEntity>, List<InProgressOperation?>>): kotlin.Boolean {
    return triple.second.isNotEmpty()
  }
}
