/*
 * Pairs a diff pair with the repository found for its address, or returns null when there is none.
 */
package fleet.git.frontend

internal object GitDocumentDiffPrepareAmendDiffPairClosure3 : (DiffPair) -> Pair<DiffPair, RepositoryEntity>? {
  override fun invoke(pair: DiffPair): Pair<DiffPair, RepositoryEntity>? =
    pair.address.getRepository()?.let {
      Pair(pair, it)
    }
}
