package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.AnchorLifetime
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.deleteRanges
import andel.editor.insertAfterCarets
import andel.editor.moveCarets
import andel.text.textLines

import fleet.frontend.editor.actions.runForCaretsSubset
import fleet.frontend.lang.enterHandler.wrapLine

fun MutableEditor.splitLine() {
  command(EditorCommandType.EDIT) {
    // Selected text is deleted first, so every caret below works from a collapsed position; toSet
    // drops duplicate ranges shared by carets.
    document.deleteRanges(carets.mapNotNull { caret -> caret.position.selectionOrNull() }.toSet())
    val lines = document.text.view().textLines(false)
    // Carets with only whitespace before them on their line get a plain newline that repeats that whitespace;
    // the rest go through line wrapping.
    val (simpleNewline, useEnterHandler) = carets.partition { caret ->
      val lineStart = lines.atCharOffset(caret.offset).fromChar
      // An empty prefix also counts as blank, so a caret at column zero takes the plain newline
      // path.
      document.text.view().string(lineStart.toInt(), caret.offset.toInt()).isBlank()
    }
    insertAfterCarets(simpleNewline.associate { caret ->
      val lineStart = lines.atCharOffset(caret.offset).fromChar
      // Example: a caret after four spaces gets "\n" plus those four spaces, keeping the indent.
      caret.caretId to "\n" + document.text.view().string(lineStart.toInt(), caret.offset.toInt())
    })
    runForCaretsSubset(useEnterHandler) {
      // Anchors keep each caret at its original position while the line is wrapped
      val caretsAndWrapped = carets.map { caret ->
        val anchor = document.createAnchor(caret.offset, AnchorLifetime.MUTATION)
        caret to anchor
      }
      // Wrapping edits the text and can shift offsets, so carets are re-placed from their anchors
      // afterwards.
      wrapLine()
      moveCarets(caretsAndWrapped
                   .mapNotNull { (caret, anchor) ->
                     document.resolveAnchor(anchor)?.let { Caret(CaretPosition(it), caret.caretId) }
                   })
      caretsAndWrapped.forEach { (_, anchor) ->
        document.removeAnchor(anchor)
      }
    }
  }
}
