package fleet.language.xml.formater

import boringFormatter.indenter.CustomIndenterArguments
import boringFormatter.indenter.IndenterRulesSet
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toEditorConfigs
import fleet.frontend.lang.formatter.toTypingSettings
import fleet.lang.intellij.frontend.IntellijIndenter
import kotlin.text.removePrefix

/**
 * Built once on first access through lazy, so the rule set is shared by every caller after that.
 */
val htmlIndentingRulesSet: IndenterRulesSet by lazy(HtmlIndenterRulesHtmlIndentingRulesSetClosure2)

@JvmName("switchToEmbeddedIndenterOf")
internal fun CustomIndenterArguments.switchToEmbeddedIndenter(): List<String> = switchToEmbeddedIndenter(this)

// Computes indents for the lines of an embedded language node using the indenter of its language.
internal fun switchToEmbeddedIndenter(arguments: CustomIndenterArguments): List<String> {
  // The double-bang throws if the node type has no embedded aspect; rules calling this are guarded
  // by a context condition requiring one.
  val aspect = arguments.aspects.getAspect(EmbeddedLangNodeAspect.Id, arguments.outerFromNode.type)!!
  val indenter = (aspect as EmbeddedLangNodeAspect).indenter
  val embeddedNode = arguments.outerFromNode
  val ijIndenter = indenter as? IntellijIndenter
  val someChild = embeddedNode.firstChild()
  return if (ijIndenter != null && someChild != null) {
    // IntelliJ indenter: offsets are relative to the embedded node, a child node is passed along.
    arguments.ruleLineRange.map { line ->
      val l = arguments.text.lineStartOffset(line) - embeddedNode.startOffset
      // Offset is measured from the embedded node's start, so line starts map into the embedded
      // text; a null indent becomes an empty string.
      val ijIndent = ijIndenter.indent(l, embeddedNode.text, (arguments.text as FleetTextContent).text, someChild, null, arguments.settings.toEditorConfigs())?.indent ?: ""
      arguments.baseIndent + ijIndent
    }
  }
  else {
    // Range indenter: indents are made relative to the smallest one.
    if (indenter is RangeIndenter) {
      // Asked for all rule lines at once, unlike the other branches that query one line at a time.
      val indentation = indenter.indentRange(
        arguments.ruleLineRange,
        embeddedNode,
        (arguments.text as FleetTextContent).text,
        null,
        arguments.settings.toTypingSettings()
      )
      // minBy throws on an empty result, so the rule line range must yield at least one entry.
      val minIndentation = indentation.minBy { it.second.indent.length }.second.indent
      // Stripping the common smallest indent keeps relative nesting; for indents of four and eight
      // spaces the lines get none and four spaces, then the base indent is put before them.
      indentation.map { (_, indent) -> arguments.baseIndent + indent.indent.removePrefix(minIndentation) }
    }
    else {
      // Fallback for any other indenter: absolute line start offset, existing lines adjusted,
      // missing indent treated as empty.
      arguments.ruleLineRange.map { line ->
        val relativeIndent = indenter.indent(
          arguments.text.lineStartOffset(line),
          embeddedNode,
          (arguments.text as FleetTextContent).text,
          null,
          TypingSettings.withDbSettings(arguments.settings.toEditorConfigs()),
          IndentingMode.ADJUST_EXISTING_LINE
        )?.indent ?: ""
        arguments.baseIndent + relativeIndent
      }
    }
  }
}
