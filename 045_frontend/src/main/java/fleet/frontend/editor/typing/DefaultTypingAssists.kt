/*
 * Fallback typing assists for enter, character input, delete and backspace, each given
 * Int.MIN_VALUE priority. Every handler performs the plain edit and then returns stopPropagation.
 * The four per-event lists are concatenated into all.
 */
package fleet.frontend.editor.typing

import andel.editor.delete
import andel.editor.handleDefaultTyping
import andel.text.TextRange

object DefaultTypingAssists {

  val onEnter: List<TypingAssist> =
    assists {
      enter("def:enter") {
        selectionFilter = caretAndSelection
        // Lowest possible priority, so this fallback only breaks the line when no other enter
        // assist has stopped propagation first.
        priority = Int.MIN_VALUE
        handler {
          handleDefaultTyping("\n")
          stopPropagation
        }
      }
    }.build()

  val onChar: List<TypingAssist> =
      assists {
        char_("def:chars") {
          selectionFilter = caretAndSelection
          // Same lowest priority as the enter fallback, so specific character assists run first.
          priority = Int.MIN_VALUE
          handler {
            handleDefaultTyping(it.input)
            stopPropagation
          }
        }
      }.build()

  val onDelete: List<TypingAssist> =
    assists {
      delete("def:delete-caret") {
        priority = Int.MIN_VALUE
        // The caret-only and selection cases of delete are split between two assists by their
        // selection filters.
        selectionFilter = onlyCaret
        handler {
          // At the end of the text nothing follows the caret, so nothing is deleted; e.g. with
          // text "ab" and caret 1, the range 1..2 removes "b".
          if (currentCaret.offset != document.text.charCount) {
            delete(TextRange(currentCaret.offset, currentCaret.offset + 1L))
          }
          stopPropagation
        }
      }
      delete("def:delete-selection") {
        priority = Int.MIN_VALUE
        selectionFilter = onlySelection
        handler {
          delete(currentCaret.selection)
          stopPropagation
        }
      }
    }.build()

  val onBackspace: List<TypingAssist> =
    assists {
        backspace("def:backspace-selection") {
          priority = Int.MIN_VALUE
          selectionFilter = onlySelection
          handler {
            delete(currentCaret.selection)
            stopPropagation
          }
        }
        backspace("def:backspace-caret") {
          priority = Int.MIN_VALUE
          selectionFilter = onlyCaret
          handler {
            // At offset 0 nothing precedes the caret; otherwise caret 3 removes the range 2..3.
            if (currentCaret.offset != 0L) {
              delete(TextRange(currentCaret.offset - 1L, currentCaret.offset))
            }
            stopPropagation
          }
        }
    }.build()

  /**
   * Concatenation of every default assist list.
   */
  val all: List<TypingAssist> = onEnter + onChar + onDelete + onBackspace
}
