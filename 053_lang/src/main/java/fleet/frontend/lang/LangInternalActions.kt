/*
 * Contributes an internal "Show Syntax Tree" action that renders the current editor's syntax trees
 * as indented text and opens the result in a new local document. The callback runs renderAst, then
 * creates the document inside a change block, then navigates to it. The text carries a marker line
 * before the leaf under the primary caret, and navigation places the view on that marker.
 */
package fleet.frontend.lang

import andel.text.Text
import fleet.api.name
import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.locationFileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.multiCaretEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.internal
import fleet.frontend.editor.primaryCaret
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.createLocalDocument
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.buildAction

fun ContributionScope.langInternalActions() {
  actions(internal(buildAction(ActionId("syntax-tree/open"), "Show Syntax Tree") {
    nameAliases("ast", "psi")
    val editorEntity = required(FleetDataKeys.editorEntity)
    val window = required(FleetDataKeys.window)
    callback {
      // The work runs in the action's coroutine scope, so the callback returns before the document
      // is built.
      coroutineScope.launch {
        val editor = editorEntity.value
        val name = editor.document.locationFileAddress?.name
        val data = renderAst(editor)
        val document = change {
          createLocalDocument(Text.fromString(data))
        }
        // If the marker is absent, indexOf returns -1, and coerceAtLeast turns that into offset 0.
        navigate(
          SourcePosition(document, data.indexOf(CARET_MARKER).coerceAtLeast(0))
            .toNavigationParams(name = "AST for $name"),
          ShowOpts(windowEntity = window.value)
        )
      }
    }
  }))
}

private const val CARET_MARKER = "================== CARET =================="

private fun renderAst(editor: EditorEntity): String {
  val caretPosition = editor.multiCaretEntity.primaryCaret.position
  val selection = caretPosition.selectionOrNull()
  val syntaxes = getSyntaxes(editor.document)

  // Each syntax becomes a section headed by its root's language, and the sections are separated by
  // newlines.
  val ast = syntaxes?.joinToString(separator = "\n") { ast ->
    val syntaxRoot = ast.astAdjusted?.root()
    "${syntaxRoot?.language}:\n" + syntaxRoot?.let {
      it.pp("", "    ", caretPosition.offset) {
        // Keeps only nodes that overlap the selection, or every node when nothing is selected. For
        // example, a selection of 5..9 keeps a node spanning 8..20.
        selection == null || it.endOffset >= selection.start && it.startOffset <= selection.end
      }
    }
  }
  val model = editor.document.locationFileAddress
  val name = model?.name

  val data = if (selection != null) {
    "Selection in $name\n\n$ast"
  }
  else {
    "$name\n\n$ast"
  }
  return data.trim()
}

private fun SyntaxNode.pp(
  initialIndent: String,
  levelIndent: String,
  caretPositionOffset: Long?,
  filter: (SyntaxNode) -> Boolean = { true },
): String {
  // A rejected node returns an empty string before any recursion, so its whole subtree is dropped
  // too.
  if (!filter(this)) return ""
  // The marker goes only before a leaf whose range holds the caret, with the end excluded. For a
  // leaf 10..15, caret 12 matches and caret 15 does not.
  val caretPreambula = if (caretPositionOffset != null && firstChild() == null && startOffset <= caretPositionOffset && endOffset > caretPositionOffset) {
    CARET_MARKER + "\n"
  }
  else ""
  // Children are walked through nextSibling, and each nesting level adds one levelIndent.
  return caretPreambula + initialIndent + "$type" + details() + "\n" +
         generateSequence(firstChild()) { it.nextSibling() }
           .map { it.pp(initialIndent + levelIndent, levelIndent, caretPositionOffset, filter) }
           .joinToString("")
}

private fun SyntaxNode.details(): CharSequence {
  // Only leaves show their text, trimmed at the end, and whitespace-only leaves show nothing after
  // their type.
  if (firstChild() != null) return ""
  val result = text.trimEnd()
  if (result == "") return result
  return ": $result"
}
