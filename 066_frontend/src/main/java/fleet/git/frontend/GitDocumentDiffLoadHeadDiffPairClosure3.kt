package fleet.git.frontend

import fleet.git.protocol.GitFileStatus

internal object GitDocumentDiffLoadHeadDiffPairClosure3 : (DiffPair) -> Boolean {
  // A pair needs (re)loading when it was never loaded or an editor expected for its status is missing
  override fun invoke(pair: DiffPair): Boolean {
    // A removed file needs no working-copy editor and an added file needs no head editor.
    return !pair.isLoaded
           || (pair.workingCopyEditor == null && pair.status != GitFileStatus.Removed)
           || (pair.headEditor == null && pair.status != GitFileStatus.Added)
  }
}
