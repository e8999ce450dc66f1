package fleet.git.frontend

// Pairs the amend diff pair with the repository of its address, if any.
internal object GitDocumentDiffPrepareAmendDiffPairClosure2 : (AmendDiffPair) -> Pair<AmendDiffPair, RepositoryEntity>? {
  /**
   * Pairs whose address has no repository yield null and are skipped.
   */
  override fun invoke(pair: AmendDiffPair): Pair<AmendDiffPair, RepositoryEntity>? =
    getRepository(pair.address)?.let { pair to it }
}
