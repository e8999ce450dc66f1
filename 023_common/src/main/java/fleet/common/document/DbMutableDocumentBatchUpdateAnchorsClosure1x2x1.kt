/*
 * Property reference that reads rangeMarkerId from a LocalRangeMarker, usable as a key selector.
 */
package fleet.common.document

internal val DbMutableDocumentBatchUpdateAnchorsClosure1x2x1 = LocalRangeMarker::rangeMarkerId
