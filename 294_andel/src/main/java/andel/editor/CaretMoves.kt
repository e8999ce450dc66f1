package andel.editor

import java.util.Collections
import java.util.WeakHashMap

/** The same caret at [position], keeping [vCol] as the visual column it aims for when moving up and down. */
fun Caret.move(position: CaretPosition, vCol: Float?): Caret = copy(position = position, vCol = vCol)

private const val MAX_HISTORY_PLACES = 100

private val historyPlaces: MutableMap<Editor, ArrayDeque<CaretPosition>> =
  Collections.synchronizedMap(WeakHashMap())

/**
 * Records where the primary caret stands as a place of the navigation history; a place equal to
 * the latest one is not repeated, and only the latest [MAX_HISTORY_PLACES] places are kept.
 */
fun MutableEditor.addHistoryPlace() = recordHistoryPlace(this)

internal fun recordHistoryPlace(editor: MutableEditor) {
  val position = editor.multiCaret.primaryCaret.position
  val places = historyPlaces.getOrPut(editor) { ArrayDeque() }
  synchronized(places) {
    if (places.lastOrNull() == position) return
    places.addLast(position)
    while (places.size > MAX_HISTORY_PLACES) places.removeFirst()
  }
}

/** The places recorded by [addHistoryPlace], oldest first. */
fun Editor.historyPlaces(): List<CaretPosition> =
  historyPlaces[this]?.let { synchronized(it) { it.toList() } } ?: emptyList()
