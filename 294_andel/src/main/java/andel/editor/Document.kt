package andel.editor

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.operation.Sticky
import andel.text.Text
import andel.text.TextRange
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import kotlinx.collections.immutable.persistentHashMapOf

/** Something kept along with a document and moved by each of its edits. */
interface DocumentComponent {
  /** Called once for each edit, with the text [before] and [after] it. */
  fun edit(before: Text, after: Text, edit: Operation) {}

  /** Called when a batch of edits is done. */
  fun onCommit() {}

  /** Components with a lower order are told of an edit first. */
  val order: Int get() = 0

  /** Where a caret that its editor moves or sets goes (an editor component's say; as it is by default). */
  fun transformCaret(caret: Caret): Caret = caret
}

/** Identifies a [DocumentComponent] of a document. */
interface DocumentComponentKey<T : DocumentComponent> : Key<T, Document>

/** Identifies a [DocumentComponent] of an editor. */
interface EditorComponentKey<T : DocumentComponent>

/** A text with the log of its edits. */
interface Document {
  val text: Text
  val edits: EditLog
  val timestamp: Long get() = edits.timestamp
  /** The version of the text: the number of edits made to it. */
  val version: Long get() = timestamp

  fun <T : DocumentComponent> component(key: DocumentComponentKey<T>): T? = components[key]

  /** The components kept along with this document, by their keys. */
  val components: BoundedOpenMap<Document, DocumentComponent> get() = BoundedOpenMap.empty()

  /** Facts kept about this document (its language, indenter, …). */
  val meta: BoundedOpenMap<DocumentMeta, Any> get() = BoundedOpenMap.empty()
}

/** A document that can be edited, with anchors: offsets that edits move along. */
interface MutableDocument : Document {
  fun edit(operation: Operation)

  fun createAnchor(offset: Long, lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT, sticky: Sticky = Sticky.LEFT): AnchorId
  fun resolveAnchor(id: AnchorId): Long?
  fun removeAnchor(id: AnchorId)

  /** The offset the anchor [id] stands at now; fails when the anchor is gone. */
  fun anchorOffset(id: AnchorId): Long = resolveAnchor(id) ?: error("anchor $id is gone")

  fun createRangeMarker(range: TextRange, lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT): RangeMarkerId

  /** A range marker over [start]..[end] of the text, moved along by the edits like [createRangeMarker] of a [TextRange]. */
  fun createRangeMarker(start: Long, end: Long, lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT): RangeMarkerId =
    createRangeMarker(TextRange(start, end), lifetime)

  fun resolveRangeMarker(id: RangeMarkerId): TextRange?
  fun removeRangeMarker(id: RangeMarkerId)

  /** `meta[key] = value`: puts [value] into this document's [meta]; a document whose meta is fixed keeps it unchanged. */
  operator fun <T : Any> BoundedOpenMap<DocumentMeta, Any>.set(key: Key<T, DocumentMeta>, value: T) {}
}

/** A document edited for the time of one change, anchors included. */
interface TransientDocument : MutableDocument

/** A document kept in memory, telling its [components] of each edit. */
class SimpleDocumentState(text: Text = Text.EMPTY, edits: EditLog = EditLog.empty()) : TransientDocument {
  override var text: Text = text
    private set
  override var edits: EditLog = edits
    private set
  private val componentsByKey = LinkedHashMap<DocumentComponentKey<*>, DocumentComponent>()
  override var meta: BoundedOpenMap<DocumentMeta, Any> = BoundedOpenMap.empty()
  override val components: BoundedOpenMap<Document, DocumentComponent>
    get() = BoundedOpenMap.from(persistentHashMapOf<Any, Any?>().putAll(componentsByKey))
  var anchors: AnchorStorage = AnchorStorage.empty()
    private set
  /** The undo log kept with the document. */
  var undoData: andel.undo.UndoLogData = andel.undo.UndoLogData.EMPTY
  /** Data the document's edits carry along. */
  var transform: fleet.util.openmap.BoundedOpenMap<*, *>? = null

  constructor(
    text: Text,
    editLog: EditLog,
    anchors: AnchorStorage,
    undoData: andel.undo.UndoLogData,
    transform: fleet.util.openmap.BoundedOpenMap<*, Any?>? = null,
  ) : this(text, editLog) {
    this.anchors = anchors
    this.undoData = undoData
    this.transform = transform
  }

  override fun createAnchor(offset: Long, lifetime: AnchorLifetime, sticky: Sticky): AnchorId {
    val id = AnchorId.random()
    anchors = anchors.addAnchor(id, offset, lifetime, sticky)
    return id
  }

  override fun resolveAnchor(id: AnchorId): Long? = anchors.resolveAnchor(id)

  override fun <T : Any> BoundedOpenMap<DocumentMeta, Any>.set(key: Key<T, DocumentMeta>, value: T) {
    meta = meta.assoc(key, value)
  }

  override fun removeAnchor(id: AnchorId) {
    anchors = anchors.removeAnchor(id)
  }

  override fun createRangeMarker(range: TextRange, lifetime: AnchorLifetime): RangeMarkerId {
    val id = RangeMarkerId.random()
    anchors = anchors.addRangeMarker(id, range, lifetime)
    return id
  }

  override fun resolveRangeMarker(id: RangeMarkerId): TextRange? = anchors.resolveRangeMarker(id)

  override fun removeRangeMarker(id: RangeMarkerId) {
    anchors = anchors.removeRangeMarker(id)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : DocumentComponent> component(key: DocumentComponentKey<T>): T? = componentsByKey[key] as T?

  fun <T : DocumentComponent> putComponent(key: DocumentComponentKey<T>, component: T) {
    componentsByKey[key] = component
  }

  override fun edit(operation: Operation) {
    val before = text
    val after = operation.applyTo(before)
    text = after
    edits = edits.append(operation)
    anchors = anchors.edit(operation)
    componentsByKey.values.sortedBy { it.order }.forEach { it.edit(before, after, operation) }
  }

  fun copy(): SimpleDocumentState = SimpleDocumentState(text, edits).also { it.anchors = anchors; it.meta = meta; it.componentsByKey.putAll(componentsByKey) }
}

/** A copy of this document with the edits of [f] made to it; this one stays as it was. */
fun SimpleDocumentState.mutate(f: TransientDocument.() -> Unit): SimpleDocumentState =
  copy().also {
    it.undoData = undoData
    it.transform = transform
    it.f()
  }

@JvmName("replaceAllExt")
fun MutableDocument.replaceAll(text: String) {
  edit(Operation.replaceAt(0L, this.text.toString(), text, this.text.charCount))
}

fun MutableDocument.replaceAll(text: Text) = replaceAll(text.toString())

fun replaceAll(document: MutableDocument, text: String) = document.replaceAll(text)
