package fleet.frontend.code.rename

/**
 * Passes only the query results where the caret has moved away.
 */
internal object SymbolRenameRenameExtensionsClosure3x1x1x3 : (Boolean) -> Boolean {
  override fun invoke(caretMoved: Boolean): Boolean = caretMoved
}
