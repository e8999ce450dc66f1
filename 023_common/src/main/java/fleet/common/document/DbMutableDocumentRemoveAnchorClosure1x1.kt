/*
 * Property reference that reads anchorId from a LocalAnchor, usable as a selector function.
 */
package fleet.common.document

internal val DbMutableDocumentRemoveAnchorClosure1x1 = LocalAnchor::anchorId
