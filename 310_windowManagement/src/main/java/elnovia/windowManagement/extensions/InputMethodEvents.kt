package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventType
import elnovia.windowManagement.api.InputMethodEvent

/** The input method moved its cursor inside the text being composed. */
interface CursorMovedInputMethodEvent : InputMethodEvent {
  companion object : EventType<CursorMovedInputMethodEvent>("inputMethod.cursorMoved")
}

/** The input method committed some text and/or changed the text still being composed. */
interface TextChangedInputMethodEvent : InputMethodEvent {
  companion object : EventType<TextChangedInputMethodEvent>("inputMethod.textChanged")
}

val InputMethodEvent.Companion.cursorMoved: EventType<CursorMovedInputMethodEvent>
  get() = CursorMovedInputMethodEvent

val InputMethodEvent.Companion.textChanged: EventType<TextChangedInputMethodEvent>
  get() = TextChangedInputMethodEvent

@get:JvmName("getTextChangedType")
val InputMethodEvent.Companion.TextChanged: EventType<TextChangedInputMethodEvent>
  get() = TextChangedInputMethodEvent

/**
 * The cursor moved to [insertionOffset] within the composed text; [visiblePosition] is the offset
 * the input method wants kept in view, or null.
 */
fun InputMethodEvent.Companion.cursorMoved(insertionOffset: Long, visiblePosition: Long?): Event<CursorMovedInputMethodEvent> =
  Event(CursorMovedInputMethodEvent, mapOf("insertionOffset" to insertionOffset, "visiblePosition" to visiblePosition))

/** [committedText] is final and [composedText] is still being composed after it (both may be empty). */
fun InputMethodEvent.Companion.textChanged(committedText: String, composedText: String): Event<TextChangedInputMethodEvent> =
  Event(TextChangedInputMethodEvent, mapOf("committedText" to committedText, "composedText" to composedText))

fun Event<CursorMovedInputMethodEvent>.getInsertionOffset(): Long = data["insertionOffset"] as Long

fun Event<CursorMovedInputMethodEvent>.getVisiblePosition(): Long? = data["visiblePosition"] as Long?

val Event<TextChangedInputMethodEvent>.committedText: String get() = data["committedText"] as String

val Event<TextChangedInputMethodEvent>.composedText: String get() = data["composedText"] as String
