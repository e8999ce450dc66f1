// Stand-in for the markdown library's GitHub flavour token types.
package org.intellij.markdown.flavours.gfm

import org.intellij.markdown.IElementType
import org.intellij.markdown.flavours.MarkdownFlavourDescriptor

object GFMTokenTypes {
  @JvmField val TILDE = IElementType("~", true)
}

object GFMElementTypes {
  @JvmField val TABLE = IElementType("TABLE")
}

/** GitHub flavour; parsed like CommonMark here. */
open class GFMFlavourDescriptor : MarkdownFlavourDescriptor
