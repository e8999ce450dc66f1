package fleet.git.frontend

/**
 * Predicate over a settings, repositories and operations triple that looks only at the repository
 * set.
 */
internal object GitUiWorkersUpdateCommitMessageClosure3 :
    (Triple<CommitSettings, Set<RepositoryEntity>, List<InProgressOperation>>) -> Boolean {
    override fun invoke(triple: Triple<CommitSettings, Set<RepositoryEntity>, List<InProgressOperation>>): Boolean {
        val (_, repositories, _) = triple
        // An empty repository set yields false.
        return repositories.isNotEmpty()
    }
}
