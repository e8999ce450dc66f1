package fleet.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.editor.MutableMultiCaret

/**
 * Runs [body] on a view of this editor that sees only [carets] (known by their ids); edits go to the editor itself,
 * so the other carets move along with the text, and the carets of the subset keep their new positions afterwards.
 */
fun MutableEditor.runForCaretsSubset(carets: List<Caret>, body: MutableEditor.() -> Unit) {
  if (carets.isEmpty()) return
  val outer = this
  val ids = carets.map { it.caretId }.toMutableSet()
  val subset = object : MutableMultiCaret {
    override val multiCaretData: MultiCaretData
      get() = MultiCaretData(outer.multiCaret.carets.filter { it.caretId in ids })
    override val primaryCaretId
      get() = outer.multiCaret.primaryCaretId.takeIf { it in ids } ?: multiCaretData.carets.first().caretId
    override val meta get() = outer.multiCaret.meta

    override fun moveCarets(carets: List<Caret>) {
      outer.multiCaret.moveCarets(carets.filter { it.caretId in ids })
    }

    // Replaces the carets of the subset only; the carets outside it stay where they are (with new ids).
    override fun setCarets(positions: List<CaretPosition>): Caret {
      require(positions.isNotEmpty()) { "an editor needs a caret" }
      val others = outer.multiCaret.carets.filter { it.caretId !in ids }.map { it.position }
      outer.multiCaret.setCarets(positions + others)
      val all = outer.multiCaret.carets
      val kept = positions.toSet()
      ids.clear()
      all.filter { it.position in kept }.mapTo(ids) { it.caretId }
      return all.first { it.position == positions.first() }
    }

    override fun addCarets(carets: List<Caret>) {
      carets.mapTo(ids) { it.caretId }
      outer.multiCaret.addCarets(carets)
    }

    override fun setPrimaryCaret(caret: Caret) {
      outer.multiCaret.setPrimaryCaret(caret)
    }
  }
  val view = object : MutableEditor by outer {
    override val multiCaret: MutableMultiCaret get() = subset
  }
  view.body()
}
