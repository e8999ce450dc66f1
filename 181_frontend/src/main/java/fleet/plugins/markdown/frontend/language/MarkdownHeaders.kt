package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes

private val headerLevels: Map<IElementType, Int> = mapOf(
  MarkdownElementTypes.ATX_1 to 1,
  MarkdownElementTypes.ATX_2 to 2,
  MarkdownElementTypes.ATX_3 to 3,
  MarkdownElementTypes.ATX_4 to 4,
  MarkdownElementTypes.ATX_5 to 5,
  MarkdownElementTypes.ATX_6 to 6,
  MarkdownElementTypes.SETEXT_1 to 1,
  MarkdownElementTypes.SETEXT_2 to 2,
)

/** Whether this is the type of an atx (`## a`) or setext (underlined) header. */
val IElementType.isHeaderType: Boolean get() = this in headerLevels

/** The level of a header type, 1 to 6; null for any other type. */
fun IElementType.headerLevel(): Int? = headerLevels[this]

/** The types of the child that holds a header's text. */
val headerContentHolderTypes: Set<IElementType> = setOf(MarkdownTokenTypes.ATX_CONTENT, MarkdownTokenTypes.SETEXT_CONTENT)
