/*
 * Declares a single operation that takes editor configs, the text, the syntax root and a range,
 * and returns ReplaceOp edits.
 */
package fleet.frontend.lang

import andel.text.Text
import andel.text.TextRange

import boringFormatter.breaker.ReplaceOp

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs

interface LineBreakerAndSpacer {
  fun createLineBreakingAndSpacingOps(editorConfigs: EditorConfigs, text: Text, root: SyntaxNode, range: TextRange): List<ReplaceOp>
}
