package fleet.workspace.lsp

import andel.text.TextRange

import fleet.api.SymbolLocation

/**
 * The range of the symbol that the location points at.
 */
val SymbolLocation.targetRange: TextRange get() = range
