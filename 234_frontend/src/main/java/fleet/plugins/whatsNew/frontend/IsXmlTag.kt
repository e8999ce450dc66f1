package fleet.plugins.whatsNew.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Whether [node] is an xml tag: [isXmlTag] of it. */
internal fun isXmlTag(node: SyntaxNode): Boolean = node.isXmlTag()
