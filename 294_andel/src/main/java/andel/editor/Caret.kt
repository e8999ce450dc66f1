package andel.editor

import andel.text.TextRange
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.serialization.Serializable

/** Where a caret stands, with its selection [selectionStart]..[selectionEnd] (equal when nothing is selected). */
@Serializable
data class CaretPosition(val offset: Long, val selectionStart: Long = offset, val selectionEnd: Long = offset) {
  constructor(offset: Int) : this(offset.toLong())
  constructor(offset: Int, selectionStart: Int, selectionEnd: Int) : this(offset.toLong(), selectionStart.toLong(), selectionEnd.toLong())

  val selection: TextRange get() = TextRange(minOf(selectionStart, selectionEnd), maxOf(selectionStart, selectionEnd))

  fun hasSelection(): Boolean = selectionStart != selectionEnd

  fun selectionOrNull(): TextRange? = if (hasSelection()) selection else null

  /** The position at [offset]; with [expandSelection] the selection runs from where it started to there. */
  fun move(offset: Long, expandSelection: Boolean): CaretPosition {
    if (!expandSelection) return CaretPosition(offset)
    val anchor = if (hasSelection()) (if (this.offset == selectionEnd) selectionStart else selectionEnd) else this.offset
    return CaretPosition(offset, minOf(anchor, offset), maxOf(anchor, offset))
  }
}

@Serializable
data class AnchorId(val id: UID) {
  companion object {
    fun random(): AnchorId = AnchorId(UID.random())
  }
}

@Serializable
data class RangeMarkerId(val id: UID) {
  companion object {
    fun random(): RangeMarkerId = RangeMarkerId(UID.random())
  }
}

@Serializable
data class CaretId(val id: UID) {
  companion object {
    fun random(): CaretId = CaretId(UID.random())
  }
}

/** A caret of an editor: its [position], its id, and the visual column it keeps when moving up and down. */
@Serializable
data class Caret(val position: CaretPosition, val caretId: CaretId = CaretId.random(), val vCol: Float? = null) {
  val offset: Long get() = position.offset
  val selection: TextRange get() = position.selection
  val selectionStart: Long get() = position.selectionStart
  val selectionEnd: Long get() = position.selectionEnd
  val id: CaretId get() = caretId

  fun hasSelection(): Boolean = position.hasSelection()

  fun selectionOrNull(): TextRange? = position.selectionOrNull()

  /** The same caret at [position]; its visual column is forgotten when its offset changes (not by a new selection alone). */
  fun move(position: CaretPosition): Caret = copy(position = position, vCol = vCol.takeIf { position.offset == offset })
}

/** The carets of an editor, kept sorted by offset. */
@Serializable
data class MultiCaretData(val carets: List<Caret> = emptyList()) {
  /** Adds [added]; a caret whose id is there already is moved instead. */
  fun addCarets(added: List<Caret>): MultiCaretData {
    val byId = LinkedHashMap<CaretId, Caret>()
    for (c in carets) byId[c.caretId] = c
    for (c in added) byId[c.caretId] = c
    return MultiCaretData(byId.values.sortedBy { it.offset })
  }

  /** Puts the carets known by the ids of [moved] at their new positions. */
  fun moveCarets(moved: List<Caret>): MultiCaretData {
    val byId = moved.associateBy { it.caretId }
    return MultiCaretData(carets.map { byId[it.caretId] ?: it }.sortedBy { it.offset })
  }

  fun removeCarets(ids: Collection<CaretId>): MultiCaretData = MultiCaretData(carets.filter { it.caretId !in ids })

  /** Carets at one offset, or whose selections overlap, merged into one spanning their selections (the [primary] one if it is among them). */
  fun merged(primary: CaretId): MultiCaretData = MultiCaretData(carets.fold(ArrayList<Caret>()) { kept, c ->
    val last = kept.lastOrNull()
    if (last == null || (last.offset != c.offset && last.selection.end <= c.selection.start)) kept.add(c)
    else {
      val keep = if (c.caretId == primary) c else last
      val start = minOf(last.selection.start, c.selection.start)
      val end = maxOf(last.selection.end, c.selection.end)
      kept[kept.size - 1] = keep.copy(position = CaretPosition(if (keep.hasSelection() && keep.offset == keep.selection.start) start else end, start, end))
    }
    kept
  })

  fun caret(id: CaretId): Caret? = carets.firstOrNull { it.caretId == id }
}

/** The carets of an editor, one of them primary. */
interface MultiCaret {
  val multiCaretData: MultiCaretData
  /** An implementation gives this or [primaryCaret]; each one is worked out from the other. */
  val primaryCaretId: CaretId get() = primaryCaret.caretId

  val carets: List<Caret> get() = multiCaretData.carets
  val primaryCaret: Caret get() = multiCaretData.caret(primaryCaretId) ?: carets.first()
  /** Facts kept about these carets, such as the user they belong to. */
  val meta: BoundedOpenMap<MultiCaretMeta, Any> get() = BoundedOpenMap.empty()

  fun caret(id: CaretId): Caret? = multiCaretData.caret(id)
}

/** Carets that can be moved, added and replaced. */
interface MutableMultiCaret : MultiCaret {
  fun moveCarets(carets: List<Caret>)

  /** Replaces all carets by new ones at [positions]; gives the first one, which becomes primary. */
  fun setCarets(positions: List<CaretPosition>): Caret

  /** Adds [carets]; the carets already there keep their ids. */
  fun addCarets(carets: List<Caret>)

  fun setPrimaryCaret(caret: Caret)
}

/** Carets kept in memory. */
class SimpleMultiCaretState(
  multiCaretData: MultiCaretData,
  primaryCaretId: CaretId,
  override val meta: BoundedOpenMap<MultiCaretMeta, Any> = BoundedOpenMap.empty(),
) : MutableMultiCaret {
  constructor(position: CaretPosition, vCol: Float? = null) : this(Caret(position, CaretId.random(), vCol))
  private constructor(caret: Caret) : this(MultiCaretData(listOf(caret)), caret.caretId)

  override var multiCaretData: MultiCaretData = multiCaretData
    private set
  override var primaryCaretId: CaretId = primaryCaretId
    private set

  override fun moveCarets(carets: List<Caret>) {
    multiCaretData = multiCaretData.moveCarets(carets)
  }

  override fun setCarets(positions: List<CaretPosition>): Caret {
    require(positions.isNotEmpty()) { "an editor needs a caret" }
    val carets = positions.distinct().map { Caret(it) }
    multiCaretData = MultiCaretData(carets.sortedBy { it.offset })
    primaryCaretId = carets.first().caretId
    return carets.first()
  }

  override fun addCarets(carets: List<Caret>) {
    multiCaretData = multiCaretData.addCarets(carets)
  }

  override fun setPrimaryCaret(caret: Caret) {
    require(multiCaretData.caret(caret.caretId) != null) { "no caret ${caret.caretId}" }
    primaryCaretId = caret.caretId
  }

  /** A copy that later changes of this one leave alone. */
  fun snapshot(): SimpleMultiCaretState = SimpleMultiCaretState(multiCaretData, primaryCaretId, meta)
}

fun TextRange.toRange(): TextRange = this

fun CaretPosition.toRange(): TextRange = selection

fun Caret.toRange(): TextRange = selection
