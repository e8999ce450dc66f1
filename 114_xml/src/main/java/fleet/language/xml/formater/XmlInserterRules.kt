/*
 * Builds the XML formatting rules for the boring formatter. The spacer, line-break and custom
 * replacer rule sets are built lazily. The builder extensions register named rules whose match
 * logic sits in separate closure objects. Spacing around an equals sign can be widened to one
 * space by editorconfig properties. Otherwise zero- and one-space defaults apply.
 * switchToEmbeddedFormatter passes a node span to an embedded language's own formatter, so script
 * or style content is formatted by that language's rules.
 */
package fleet.language.xml.formater

import andel.text.TextRange
import boringFormatter.breaker.CustomFormatterArguments
import boringFormatter.breaker.CustomReplacerRulesBuilder
import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.LineBreakRulesBuilder
import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.SpacerRulesBuilder
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.formatter.FleetTextContent

/**
 * Each set is built on first access and then reused, so changes to the rule builders only take
 * effect in a new process.
 */
val xmlSpacerRuleSet: SpacerRulesSet by lazy(XmlInserterRulesXmlSpacerRuleSetClosure2)
val xmlLineBreakRuleSet: LineBreakRulesSet by lazy(XmlInserterRulesXmlLineBreakRuleSetClosure2)

fun SpacerRulesBuilder.xmlRules() {
  // For every listed editorconfig property, two one-space rules are registered that fire only when
  // that property's value is the string "true". They are added before the zero-space equals rules
  // below.
  listOf(
    "xml_spaces_around_eq_in_pi_attribute",
    "resharper_xml_spaces_around_eq_in_pi_attribute",
    "spaces_around_eq_in_pi_attribute",
    "resharper_spaces_around_eq_in_pi_attribute",
    "xml_spaces_around_eq_in_pi_attribute",
    "ij_xml_space_around_equals_in_attribute"
  )
    .forEach { name ->
      rule("xml:before-eq-space", SpacerType.One) {
        condition(equals(name, "true"))
        on(XmlInserterRulesXmlRulesClosure1x1)
      }
      rule("xml:after-eq-space", SpacerType.One) {
        condition(equals(name, "true"))
        on(XmlInserterRulesXmlRulesClosure2x1)
      }
    }

  // Default zero-space rules around the equals sign, registered after the property-gated one-space
  // rules.
  rule("xml:before-eq", SpacerType.Zero, XmlInserterRulesXmlRulesClosure3)
  rule("xml:after-eq", SpacerType.Zero, XmlInserterRulesXmlRulesClosure4)
  rule("xml:before-argument", SpacerType.One, XmlInserterRulesXmlRulesClosure5)
  rule("xml:before-token-close", SpacerType.Zero, XmlInserterRulesXmlRulesClosure6)
  rule("xml:between-data-characters", SpacerType.One, XmlInserterRulesXmlRulesClosure7)
  rule("xml:before-text", SpacerType.Zero, XmlInserterRulesXmlRulesClosure8)
  rule("xml:after-text", SpacerType.Zero, XmlInserterRulesXmlRulesClosure9)
}

/**
 * Only closures 10, 11 and 13 receive xmlTagType, so only they can compare nodes against the tag
 * element type. Closures 12 and 14 decide without it.
 */
fun LineBreakRulesBuilder.xmlRules(xmlTagType: IElementType) {
  // When its closure matches, the line break between text and a following tag is removed.
  rule("xml:tag-after-text", LineBreakType.remove) {
    on(XmlInserterRulesXmlRulesClosure10x1(xmlTagType))
  }
  rule("xml:before-tag", 1, 3) {
    on(XmlInserterRulesXmlRulesClosure11x1(xmlTagType))
  }
  rule("xml:after-tag", 1, 3, XmlInserterRulesXmlRulesClosure12)
  rule("xml:before-end-tag-start", 1, 3) { on(XmlInserterRulesXmlRulesClosure13x1(xmlTagType)) }
  rule("xml:empty-tag", 0, 3, XmlInserterRulesXmlRulesClosure14)
}

val htmlCustomInserterRulesSet: CustomReplacerRulesSet by lazy(XmlInserterRulesHtmlCustomInserterRulesSetClosure2)

val xmlCustomInserterRulesSet: CustomReplacerRulesSet by lazy(XmlInserterRulesXmlCustomInserterRulesSetClosure2)

/**
 * Registers the "xml:space-preserve" custom replacer, whose logic is in the closure object.
 */
internal fun CustomReplacerRulesBuilder.xmlSpacePreserveReplacerRule(){
  rule("xml:space-preserve", XmlInserterRulesXmlSpacePreserveReplacerRuleClosure)
}

// Formats the embedded fragment with the embedded language's own formatter, if it has a boring formatter.
internal fun CustomFormatterArguments.switchToEmbeddedFormatter(): List<ReplaceOp> {
  // The aspect is looked up by the opening node's type. A missing aspect, or a formatter that is
  // not a BoringFormatter, yields an empty op list.
  val embeddedLangNodeAspect = aspects.getAspect(EmbeddedLangNodeAspect.Id, openNode.type)
  return when (val formatter = embeddedLangNodeAspect?.formatter) {
    is LocalFormatter.BoringFormatter -> {
      // The range runs from openNode's start to exitNode's end, and EditorConfigs.empty means the
      // file's editorconfig settings are not passed on. The cast throws ClassCastException if text
      // is not a FleetTextContent.
      formatter.lineBreakerAndSpacer.createLineBreakingAndSpacingOps(
        editorConfigs = EditorConfigs.empty,
        text = (text as FleetTextContent).text,
        root = root(openNode),
        range = TextRange(
          start = openNode.startOffset,
          end = exitNode.endOffset
        )
      )
    }
    else -> emptyList()
  }
}
