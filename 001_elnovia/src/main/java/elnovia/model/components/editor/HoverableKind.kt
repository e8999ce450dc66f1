package elnovia.model.components.editor

import fleet.util.EnumSet

enum class HoverableKind {
  NotHoverable,

  /**
   * Specifies that item is recognized as hyperlink.
   * On hover, caret should change to hand pointer and the whole hoverableRange should be underlined.
   * On click, both mouseOffset and hoverableRange are provided.
   */
  HyperLink,

  /**
   * Specifies that item is recognizable for interactive evaluation actions (e.g. like 'Show documentation' in Intellij IDEA).
   * On hover, caret should not change the shape, but the hoverableRange should be underlined.
   * On click, both mouseOffset and hoverableRange are provided.
   */
  Eval,

  /**
   * Specifies that item is recognizable for non-interactive actions (e.g. like 'Show debug info' in Intellij IDEA).
   * On hover, caret should not change the shape, nor the hoverableRange should be underlined.
   * On click, mouseOffset is provided but hoverableRange is not.
   */
  Info;

  companion object {
    /**
     * Returns a set with no kinds, for text that reacts to nothing.
     */
    fun empty(): EnumSet<HoverableKind> = EnumSet.noneOf()
    /**
     * Taking first on its own means a call needs at least one kind; use empty() for none.
     */
    fun set(first: HoverableKind, vararg kinds: HoverableKind): EnumSet<HoverableKind> = EnumSet.of(first, *kinds)
  }
}
