package elnovia.model.components.editor

/** A character offset into a document. */
typealias Offset = Long
