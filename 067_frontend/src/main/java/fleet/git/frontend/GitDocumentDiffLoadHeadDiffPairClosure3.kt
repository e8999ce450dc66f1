package fleet.git.frontend

import com.jetbrains.rhizomedb.entity

// Pairs the diff pair with the file status entity of its address, if any.
internal object GitDocumentDiffLoadHeadDiffPairClosure3 : (HeadDiffPair) -> Pair<HeadDiffPair, FileStatusEntity>? {
  /**
   * Pairs without a file status entity map to null and so drop out of any mapNotNull-style pass.
   */
  override fun invoke(pair: HeadDiffPair): Pair<HeadDiffPair, FileStatusEntity>? =
    entity(FileStatusEntity.addressAttr, pair.address)?.let { pair to it }
}
