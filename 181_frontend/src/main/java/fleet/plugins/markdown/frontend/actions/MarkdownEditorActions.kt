/*
 * Registers Markdown formatting actions (bold, italic, strikethrough, link, code) and runs each
 * one once per caret inside a single edit command, only when the focused language is Markdown.
 * makePerCaretEditorAction wraps a per-caret editor function, and markdownLanguageKey decides
 * whether the action applies. The link and code actions look at the parsed tree around the
 * selection, remove the markup when the selection already sits on it, and otherwise insert new
 * markup.
 */
package fleet.plugins.markdown.frontend.actions

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.TransientEditor
import andel.editor.insert
import andel.editor.moveAllCarets
import andel.editor.runForEachCaret
import fleet.api.workspace.document.LanguageId
import fleet.ast.getActualAstAtOffset
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.markdown.frontend.language.markdownLanguageId
import fleet.plugins.markdown.frontend.language.util.hasMatchingTextRange
import fleet.plugins.markdown.frontend.language.util.insertCodeSpanOrFence
import fleet.plugins.markdown.frontend.language.util.isRangeSurroundedBy
import fleet.plugins.markdown.frontend.language.util.removeUrl
import fleet.plugins.markdown.frontend.language.util.toggleEmphStyle
import fleet.plugins.markdown.frontend.language.util.tryProcessCodeFence
import fleet.plugins.markdown.frontend.language.util.tryProcessCodeSpan
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.buildAction
import org.intellij.markdown.MarkdownElementTypes

fun ContributionScope.registerMarkdownEditorActions() {
  actions(
    makePerCaretEditorAction(MarkdownEditorActionsIds.ToggleBold.id, "Bold") {
      toggleBoldAtCaret()
    },
    makePerCaretEditorAction(MarkdownEditorActionsIds.ToggleItalic.id, "Italic") {
      toggleItalicsAtCaret()
    },
    makePerCaretEditorAction(MarkdownEditorActionsIds.ToggleStrikethrough.id, "Strikethrough") {
      toggleStrikethroughAtCaret()
    },
    makePerCaretEditorAction(MarkdownEditorActionsIds.CreateLink.id, "Link") {
      createLinkActionAtCaret()
    },
    makePerCaretEditorAction(MarkdownEditorActionsIds.CreateCode.id, "Code Block") {
      createCodeBlockAtCaret()
    }
  )
}


/**
 * The action is available only when markdownLanguageKey yields data. Every caret's change runs
 * inside one EDIT command, with the receiver rebound to the current caret's editor for each call.
 */
fun makePerCaretEditorAction(id: ActionId, name: String, perCaretChange: TransientEditor.() -> Unit): Action = buildAction(id, name) {
  allowSupervisor()
  required(markdownLanguageKey)
  writeEditorDynamic {
    editorCallback {
      mutate {
        command(EditorCommandType.EDIT) {
          runForEachCaret(this@mutate) {
            perCaretChange(this)
          }
        }
      }
    }
  }
}

val markdownLanguageKey: DerivedDataKey<LanguageId> = object : DerivedDataKey<LanguageId>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, io.lacuna.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<LanguageId>> {
    // With no language in focus, or a language other than Markdown, this returns an empty list, so
    // the required key is missing and the action is disabled. Otherwise the focus layer index and
    // weight pass through unchanged.
    val (languageId, focusLayerIndex, weight) = FleetDataKeys.languageId.getWeighted(map) ?: return emptyList()
    return if (languageId == markdownLanguageId) listOf(ActionContext.Data(languageId, focusLayerIndex, weight)) else emptyList()
  }
}

fun TransientEditor.toggleItalicsAtCaret() {
  val range = this.currentCaret.selection
  // Uses "*" when the single characters around the selection match a letter or an asterisk, but
  // the two characters on each side are not "**". Otherwise it uses "_".
  if (document.isRangeSurroundedBy(Regex("[a-zA-Z]|\\*"), range, 1) &&
      !document.isRangeSurroundedBy(Regex("\\*\\*"), range, 2)) {
    toggleEmphStyle("*")
  }
  else toggleEmphStyle("_")
}

fun TransientEditor.toggleBoldAtCaret() {
  toggleEmphStyle("**")
}

fun TransientEditor.toggleStrikethroughAtCaret() {
  toggleEmphStyle("~~")
}

fun TransientEditor.createLinkActionAtCaret() {
  val range = this.currentCaret.selection
  val ast = getActualAstAtOffset(range.start, range.end)
  if (ast != null) {
    // check if it's a valid link range
    var removeLinkApplicable = false
    // Each end of the selection counts as inside a link if its leaf's parent, or that parent's
    // parent, is an INLINE_LINK.
    val startNode = ast.root().leafByOffset(range.start)?.parent()
    val startLinkNode = if (startNode?.type == MarkdownElementTypes.INLINE_LINK) {
      removeLinkApplicable = true
      startNode
    }
    else startNode?.parent().also {
      removeLinkApplicable = (it?.type == MarkdownElementTypes.INLINE_LINK)
    }
    val endNode = ast.root().leafByOffset(range.end)?.parent()
    val endLinkNode = if (endNode?.type == MarkdownElementTypes.INLINE_LINK) {
      endNode
    }
    else endNode?.parent().also {
      removeLinkApplicable = (it?.type == MarkdownElementTypes.INLINE_LINK)
    }
    // Removal applies only when both ends resolve to nodes with the same start and end offsets.
    removeLinkApplicable = removeLinkApplicable && endLinkNode?.startOffset == startLinkNode?.startOffset && endLinkNode?.endOffset == startLinkNode?.endOffset
    if (removeLinkApplicable && endLinkNode != null && startLinkNode != null) {
      val textNode = endLinkNode.firstChild()
      val newCaretPosition: CaretPosition
      // If the first child ends before the selection end, the caret collapses at that child's end
      // minus 2. Otherwise the caret and selection shift left by one to account for the removed
      // leading "[".
      if (textNode != null && textNode.getTextRange().end < range.end) {
        newCaretPosition = CaretPosition(textNode.endOffset - 2)
      }
      else {
        newCaretPosition = CaretPosition(currentCaret.offset - 1, range.start - 1, range.end - 1)
      }
      removeUrl(startLinkNode)
      this.moveAllCarets { caret ->
        caret.move(newCaretPosition)
      }
      return
    }
  }
  // reaching here means it is not an existing link to remove

  insert(range.end, "]()")
  insert(range.start, "[")
  // With "ab" selected at 0..2, the text becomes "[ab]()" and the caret lands at 5, between the
  // parentheses.
  this.moveAllCarets { caret ->
    caret.move(CaretPosition(range.end + 3))
  }
}

fun TransientEditor.createCodeBlockAtCaret() {
  val range = this.currentCaret.selection
  val ast = getActualAstAtOffset(range.start, range.end)
  if (ast != null) {
    val startLeaf = ast.root().leafByOffset(range.start)
    val endLeaf = ast.root().leafByOffset(range.end)
    val left = startLeaf?.parent()
    val right = endLeaf?.parent()
    // Unwrapping is tried only when the parents of the start and end leaves match. The fence is
    // tried before the span, and either one returning true ends the action.
    if (left != null && right != null && hasMatchingTextRange(left, right)) {
      if (tryProcessCodeFence(range, left)) {
        return
      }
      else if (tryProcessCodeSpan(range, left)) {
        return
      }
    }
  }
  // Reached when the selection is not on existing code markup.
  insertCodeSpanOrFence(range)
}
