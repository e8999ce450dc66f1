package fleet.frontend.ui.internal.inspector

/**
 * One meta entry of a transparent focus node as a tooltip line.
 */
internal object UIInspectorTreeItemClosure2x2x1 : (Map.Entry<*, *>) -> CharSequence {
  override fun invoke(entry: Map.Entry<*, *>): CharSequence = "  ${entry.key} -> ${entry.value}"
}
