/*
 * Wraps a list of symbol items; data-class equality compares those lists.
 */
package fleet.frontend.code.symbols

internal data class Snapshot(val items: List<SymbolItem>)
