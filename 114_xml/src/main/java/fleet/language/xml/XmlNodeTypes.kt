package fleet.language.xml

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Whether this node exists and is of [type]. */
infix fun SyntaxNode?.typeIs(type: Any): Boolean = this != null && this.type == type

/** Whether this node exists and is of one of [types]. */
fun SyntaxNode?.typeIn(vararg types: Any): Boolean = this != null && this.type in types

/** Whether [node], a `>`, closes an end tag (`</a>`) rather than a start tag. */
fun isInTagEnd(node: SyntaxNode): Boolean =
  generateSequence(node.prevSibling()) { it.prevSibling() }
    .firstOrNull { it.type == XmlElementType.XML_END_TAG_START || it.type == XmlElementType.XML_START_TAG_START }
    ?.type == XmlElementType.XML_END_TAG_START
