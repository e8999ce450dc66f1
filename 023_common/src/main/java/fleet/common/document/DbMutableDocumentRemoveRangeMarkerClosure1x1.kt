/*
 * Property reference that reads rangeMarkerId from a LocalRangeMarker, usable as a key selector.
 */
package fleet.common.document

internal val DbMutableDocumentRemoveRangeMarkerClosure1x1 = LocalRangeMarker::rangeMarkerId
