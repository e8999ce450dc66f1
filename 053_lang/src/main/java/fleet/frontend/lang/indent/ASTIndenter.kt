package fleet.frontend.lang.indent

import andel.text.Text
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.aspects.DbAspectProvider

/**
 * Indents a line by the syntax tree: the nearest ancestor of the line's first node (of the node
 * before the line, for a blank line) whose type has a [NodeIndentAspect] gives the indent; with none
 * the line gets no indent.
 */
class ASTIndenter(val languageId: LanguageId?, private val aspectProvider: NodeAspectProvider = DbAspectProvider) : Indenter {
  override fun indent(offset: Long, root: SyntaxNode, text: Text, path: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent? {
    val view = text.view()
    val line = view.lineAt(offset).line
    val lineStart = view.lineStartOffset(line)
    val indentAspects = aspectProvider.getAspectMap(NodeIndentAspect.Id)
    var child: SyntaxNode? = nodeStartingFromTheLine(line, root, text)
    var parent: SyntaxNode? = child?.parent() ?: (if (lineStart > 0) root.leafByOffset(lineStart - 1) else null)
    while (parent != null) {
      val aspect = parent.type as? NodeIndentAspect ?: indentAspects[parent.type]
      if (aspect != null) return aspect.indentForChild(parent, child, lineStart, text, path, settings.editorConfigs)
      child = parent
      parent = parent.parent()
    }
    return Indent.createIndent(settings.editorConfigs, path)
  }
}
