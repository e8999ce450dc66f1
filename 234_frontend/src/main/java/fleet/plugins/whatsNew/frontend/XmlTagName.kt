package fleet.plugins.whatsNew.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.xmlTagName

/** The tag name of [node]: its [xmlTagName]. */
internal fun xmlTagName(node: SyntaxNode): String? = node.xmlTagName()
