/*
 * Builds the XML indenting rule set from named rules. Each rule is bounded by start and end node
 * predicates, may be gated by a settings condition, and gets an indent type. xmlRules registers
 * the XML-only rules first and then the rules shared with HTML. The preserve-space rule uses a
 * custom calculator that keeps the original indents of its lines. Where a node found in the outer
 * range covers some of those lines, it runs a nested IndentingSession over them and overwrites
 * their entries.
 */
package fleet.language.xml.formater

import boringFormatter.FormatterUtils
import boringFormatter.firstRightSibling
import boringFormatter.indenter.CustomIndenterArguments
import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.indenter.IndentingSession
import boringFormatter.indenter.indentingRules

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findLastChild
import fleet.language.xml.isInTagEnd
import fleet.language.xml.isStartTagName
import fleet.language.xml.nextNonWhiteSpaceIsOnTheSameLine

/**
 * Built on first access, and every later read returns that same rule set.
 */
val xmlIndentingRulesSet: IndenterRulesSet by lazy {
  indentingRules {
    xmlRules()
  }
}

fun IndentingRulesBuilder.xmlRules() {
  rule("inside-tag-body", XmlIndenterRulesXmlRulesClosure)
  rule("ij_xml_align_text") {
    // Applies only when the setting equals the string "true", and gives the bounded lines
    // alignment indentation.
    condition(equals("ij_xml_align_text", "true"))
    startsBeforeToken(XmlIndenterRulesXmlRulesClosure2x1)
    endsAfter(XmlIndenterRulesXmlRulesClosure2x2)
    indentType = this@xmlRules.alignment
  }
  rule("inside-cdata") {
    startsBeforeToken(XmlIndenterRulesXmlRulesClosure3x1)
    endsAfter(XmlIndenterRulesXmlRulesClosure3x2)
    indentType = this@xmlRules.leaveAsIs
  }
  // The shared XML/HTML rules are registered after the XML-only ones.
  generalRulesForXmlAndHtml()
}

fun IndentingRulesBuilder.generalRulesForXmlAndHtml() {
  rule("xml-space-preserve") {
    // Starts at a start-tag opener only when its parent passes isPreserveSpaceTag.
    startsAt { type == XmlElementType.XML_START_TAG_START && parent().isPreserveSpaceTag() }
    // Ends after that parent's last XML_END_TAG_START child, and yields null if there is no parent
    // or no such child.
    endsAfter { parent()?.findLastChild(XmlElementType.XML_END_TAG_START) }
    custom {
      preserveSpaceCalculator()
    }
  }
  ruleIndentAttribute()
  rule("inside-tag-header", XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure2)
  rule("inside-tag-footer", XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure3)
}

private fun IndentingRulesBuilder.ruleIndentAttribute() {
  fun SyntaxNode.isMultilineAttributeStart(): Boolean =
    prevSibling()?.let { it.isStartTagName() && it.nextNonWhiteSpaceIsOnTheSameLine() } ?: false

  fun SyntaxNode.attributeEnd(): SyntaxNode? =
    prevSibling()?.firstRightSibling(XmlIndenterRulesRuleIndentAttributeAttributeEndClosure)

  // Each key/value pair becomes its own conditioned rule with the same name, so any one of these
  // five settings holding its value enables the skip indent type for attributes.
  listOf(
    "ij_xml_align_attributes" to "false",
    "xml_pi_attributes_indent" to "single_indent",
    "resharper_xml_pi_attributes_indent" to "single_indent",
    "pi_attributes_indent" to "single_indent",
    "resharper_pi_attributes_indent" to "single_indent",
  ).forEach { (attributeName, attributeValue) ->
    rule("indent-attribute") {
      condition(equals(attributeName, attributeValue))
      startsAt(XmlIndenterRulesRuleIndentAttributeClosure1x1)
      endsBefore(XmlIndenterRulesRuleIndentAttributeClosure1x2)
      indentType = this@ruleIndentAttribute.skip
    }
  }

  // Same pattern for the four double_indent settings, which use the standard indent type instead.
  listOf(
    "xml_pi_attributes_indent" to "double_indent",
    "resharper_xml_pi_attributes_indent" to "double_indent",
    "pi_attributes_indent" to "double_indent",
    "resharper_pi_attributes_indent" to "double_indent",
  ).forEach { (attributeName, attributeValue) ->
    rule("double-indent-attribute") {
      condition(equals(attributeName, attributeValue))
      startsAt(XmlIndenterRulesRuleIndentAttributeClosure2x1)
      endsBefore(XmlIndenterRulesRuleIndentAttributeClosure2x2)
      indentType = this@ruleIndentAttribute.standard
    }
  }

  // Has no condition, so this alignment rule is registered whatever the settings are.
  rule("align-attribute") {
    startsAt(XmlIndenterRulesRuleIndentAttributeClosure3x1)
    endsBefore(XmlIndenterRulesRuleIndentAttributeClosure3x2)
    indentType = this@ruleIndentAttribute.alignment
  }
}

fun SyntaxNode.isBeforeStartOfXmlTagBody(): Boolean {
  // A missing next sibling still passes, because null differs from ERROR_ELEMENT.
  return type == XmlElementType.XML_TAG_END && !isInTagEnd(this) && nextSibling()?.type != TokenType.ERROR_ELEMENT
}

private fun CustomIndenterArguments.preserveSpaceCalculator(): List<String> {
  // One original indent per line of ruleLineRange, and any line not overwritten below keeps its
  // original indent.
  val indents = FormatterUtils.originIndents(text, ruleLineRange)
  // With no matching node in the outer range, every line keeps its original indent.
  val interuptorNode = findNode(outerFromNode, outerToNode, XmlIndenterRulesPreserveSpaceCalculatorInteruptorNodeClosure) ?: return indents
  val firstLine =
    FormatterUtils.firstApplyingLineOfRegion(true, text, interuptorNode)
  val lastLine =
    FormatterUtils.lastApplyingLineOfRegion(true, text, interuptorNode)
  if (firstLine > lastLine) //ruleLineRange is out of interuptorNode
    return indents
  // Uses the node itself when it has no parent or its parent passes isPreserveSpaceTag; otherwise
  // it uses the parent.
  val baseNode = interuptorNode.parent()?.let {
    (if (it.isPreserveSpaceTag()) interuptorNode else it)
  } ?: interuptorNode
  applyRegularIndenter(firstLine, lastLine, baseNode, indents)
  return indents
}

// Recalculates the indents of the given lines with the regular rules and writes them over the original ones
private fun CustomIndenterArguments.applyRegularIndenter(
  firstLine: Long,
  lastLine: Long,
  baseNode: SyntaxNode,
  originIndents: MutableList<String>
) {
  // Covers the characters from the start of firstLine to the end of lastLine.
  val rangeToProcess: LongRange =
    text.line(firstLine).startOffset..text.line(lastLine).endOffset
  // The session walks the whole tree from the root but is limited to rangeToProcess, and
  // XmlIndentParserSpecific receives baseNode.
  val session = IndentingSession(
    rulesSet,
    baseNode.root(),
    text,
    rangeToProcess,
    settings,
    XmlIndentParserSpecific(baseNode)
  )
  session.calculate().forEachIndexed { index, newIndent ->
    originIndents[index + (firstLine - ruleLineRange.first).toInt()] = newIndent
  }
}
