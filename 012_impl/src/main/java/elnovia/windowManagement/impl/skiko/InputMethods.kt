/*
 * Converts AWT input method events into window-management API events. A text-changed event is
 * split at committedCharacterCount into committed text and the composed text that is still being
 * edited, and both go into a single textChanged event. A caret-position event becomes cursorMoved
 * with the insertion index and, if present, the visible position. Any other event id, or a caret
 * event without a caret, produces an empty list.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import java.text.AttributedCharacterIterator
import java.text.CharacterIterator

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.extensions.cursorMoved
import elnovia.windowManagement.extensions.textChanged

internal val inputMethodsLogger: KLogger by lazy { KLoggers.logger { } }

internal fun decodeInputMethodEvent(event: java.awt.event.InputMethodEvent): List<Event<out InputMethodEvent>> {
    return when (event.id) {
      java.awt.event.InputMethodEvent.INPUT_METHOD_TEXT_CHANGED -> {

        val result = arrayListOf<Event<out InputMethodEvent>>()
        // For example, text "abc" with committedCharacterCount 1 gives committed "a" and composed
        // "bc". Null text gives two empty strings.
        val committedText = event.text?.toStringUntil(event.committedCharacterCount) ?: ""
        val composedText = event.text?.toStringFrom(event.committedCharacterCount) ?: ""

        result += InputMethodEvent.textChanged(committedText, composedText)

        result
      }

      java.awt.event.InputMethodEvent.CARET_POSITION_CHANGED -> {
        val caret = event.caret

        if (caret != null) {
          // The visible position is optional and is passed on as null when absent.
          listOf(InputMethodEvent.cursorMoved(caret.insertionIndex.toLong(), event.visiblePosition?.insertionIndex?.toLong()))
        }
        else emptyList()
      }

      else -> emptyList()
    }
}

/**
 * Copies exactly i characters starting at index 0. When i is zero or negative the result is empty.
 */
private fun AttributedCharacterIterator.toStringUntil(i: Int): String {
  val strBuf = StringBuffer()
  if (i > 0) {
    var c = this.setIndex(0)
    var len = i

    while (len > 0) {
      strBuf.append(c)
      c = this.next()
      len--
    }
  }

  return String(strBuf)
}

private fun AttributedCharacterIterator.toStringFrom(i: Int): String {
  val strBuf = StringBuffer()
  // setIndex returns DONE when i equals the end index, so an iterator with everything committed
  // yields an empty string.
  var c = this.setIndex(i)
  while (c != CharacterIterator.DONE) {
    strBuf.append(c)
    c = this.next()
  }

  return String(strBuf)
}
