package fleet.git.frontend

import fleet.git.protocol.GitFileStatus

// Whether the pair still has to be loaded: it was never loaded, or an editor
// expected for its file status is missing.
internal object GitDocumentDiffLoadHeadDiffPairClosure2 : (HeadDiffPair) -> Boolean {
  /**
   * A removed file needs no working copy editor and an added file needs no head editor, so neither
   * absence forces a reload.
   */
  override fun invoke(pair: HeadDiffPair): Boolean =
    !pair.isLoaded
        || (pair.workingCopyEditor == null && pair.status != GitFileStatus.Removed)
        || (pair.headEditor == null && pair.status != GitFileStatus.Added)
}
