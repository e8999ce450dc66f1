package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.language.xml.isStartTagName
import fleet.language.xml.nextNonWhiteSpaceIsOnTheSameLine

/** Whether this node follows the tag name of a start tag whose first attribute is on the same line. */
internal fun SyntaxNode.isMultilineAttributeStart(): Boolean =
  prevSibling()?.let { it.isStartTagName() && it.nextNonWhiteSpaceIsOnTheSameLine() } ?: false

/** The first node after the previous sibling of this node that ends the attribute list of its tag. */
internal fun SyntaxNode.attributeEnd(): SyntaxNode? =
  prevSibling()?.siblings(forward = true, withSelf = false)?.firstOrNull(XmlIndenterRulesRuleIndentAttributeAttributeEndClosure)
