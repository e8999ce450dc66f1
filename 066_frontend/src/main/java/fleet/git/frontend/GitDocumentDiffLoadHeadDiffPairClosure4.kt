/*
 * Pairs a diff pair with the file status entity stored at its address, or returns null when none
 * exists.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity

internal object GitDocumentDiffLoadHeadDiffPairClosure4 : (DiffPair) -> Pair<DiffPair, FileStatusEntity>? {
  override fun invoke(pair: DiffPair): Pair<DiffPair, FileStatusEntity>? =
    entity(FileStatusEntity.addressAttr, pair.address)?.let {
      pair to it
    }
}
