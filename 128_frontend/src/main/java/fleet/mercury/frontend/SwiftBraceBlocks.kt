package fleet.mercury.frontend

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.Indent

/** A `{ }` block: its contents are indented one step and it folds between the braces. */
internal class SwiftBraceBlock : BaseBraceBlock(SwiftParserTypes.L_CURLY, SwiftParserTypes.R_CURLY, true)

/** The braces of a switch: the case labels stay at the level of the switch itself. */
internal class SwiftSwitchBraceBlock : BaseBraceBlock(SwiftParserTypes.L_CURLY, SwiftParserTypes.R_CURLY, true) {
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent =
    if (child?.type == SwiftParserTypes.SWITCH_CASE) Indent.createIndent(editorConfig, path, parent, text)
    else super.indentForChild(parent, child, lineStart, text, path, editorConfig)
}

/** A `[ ]` list of the given node type, such as an array or dictionary literal. */
internal class SwiftBracketsList(val elementType: IElementType) : BaseBraceBlock(SwiftParserTypes.L_BRACKET, SwiftParserTypes.R_BRACKET, false)
