package fleet.frontend.code.highlighting

/** Id of a fold in an editor layout's markup. */
typealias FoldingId = Long
