package fleet.frontend.code.snippets

import andel.lines.Inlay

import fleet.util.UID

/**
 * Stands at a snippet placeholder that holds no text, so the place to type stays visible; it follows
 * the empty range and leaves the decorations around it whole.
 */
data class EmptyPlaceholderInlay(val snippetId: UID, val placeholderIndex: Int) : Inlay {
  override val binding: Inlay.Binding
    get() = Inlay.Binding.AfterRange
}
