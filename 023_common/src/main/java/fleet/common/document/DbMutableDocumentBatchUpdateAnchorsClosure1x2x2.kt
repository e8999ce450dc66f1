/*
 * Function object that writes a captured range marker id and anchor storage entity onto the
 * LocalRangeMarker it receives.
 */
package fleet.common.document

import andel.editor.RangeMarkerId

internal class DbMutableDocumentBatchUpdateAnchorsClosure1x2x2(
  private val rangeMarkerId: RangeMarkerId,
  private val storage: LocalAnchorStorageEntity,
) : (LocalRangeMarker) -> Unit {
  override fun invoke(getOrCreate: LocalRangeMarker) {
    getOrCreate.rangeMarkerId = rangeMarkerId
    getOrCreate.anchorStorage = storage
  }
}
