package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.Document
import andel.editor.DocumentComponent
import andel.editor.DocumentMeta
import andel.editor.RangeMarkerId
import andel.editor.TransientDocument
import andel.editor.transform
import andel.operation.Operation
import andel.operation.Sticky
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.impl.generateSeed
import com.jetbrains.rhizomedb.lookupOne
import fleet.ast.SyntaxDocumentComponent
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf

/**
 * A document entity edited within one change: each edit rewrites the entity's text, appends the
 * operation to its edit log, moves its shared and local anchors and counts it as unsaved on the document's file.
 */
class DbMutableDocument(
  val entity: DocumentEntity,
  val changeScope: ChangeScope,
  meta: BoundedOpenMap<*, *> = BoundedOpenMap.empty<Any, Any>(),
) : TransientDocument {
  @Suppress("UNCHECKED_CAST")
  override val meta: BoundedOpenMap<DocumentMeta, Any> = meta as BoundedOpenMap<DocumentMeta, Any>

  override val text: Text get() = entity.text
  override val edits: EditLog get() = entity.editLog

  /**
   * The components of the document (its syntaxes, markup, ...) as its component entities make them for this change;
   * the edits of the change reach them when it ends (its syntaxes and local anchors move with each edit too).
   */
  override val components: BoundedOpenMap<Document, DocumentComponent>
    get() = BoundedOpenMap.from(persistentHashMapOf<Any, Any?>().putAll(
      DocumentComponentEntity.documentAttr.entities(entity).associate { it.key to it.asComponent(changeScope) }))

  override fun edit(operation: Operation) {
    val before = entity.text
    // the text, the edit log, the shared anchors and the file's unsaved operations change by the document's own
    // instruction, which the other processes replay
    changeScope.mutate(ChangeDocument(entity.eid, UID.random(), operation, generateSeed()))
    // so do its local anchors and range markers, and its syntaxes, here, so that the rest of the change reads them moved
    // (the components that a commit within the change asks, as XML's tag synchronizer, read the tree of the text as it
    // stands); the syntaxes keep their tree when the change's end tells them of its edits again
    DocumentComponentEntity.documentAttr.entities(entity).filter { it is LocalAnchor || it is LocalRangeMarker || it is LocalAnchorStorageEntity }
      .forEach { it.asComponent(changeScope).edit(before, entity.text, operation) }
    DocumentComponentEntity.documentAttr.entities(entity).map { it.asComponent(changeScope) }.filterIsInstance<SyntaxDocumentComponent>()
      .forEach { it.edit(before, entity.text, operation) }
    // The carets of every editor of the document move with the text, whoever made the edit.
    for (editor in entity.editors) {
      val carets = lookupOne(MultiCaretEntity::editor, editor) ?: continue
      changeScope.setCarets(carets, carets.multiCaretData.moveCarets(carets.multiCaretData.carets.map { it.transform(operation) }))
    }
  }

  /** The document's anchors here; a document made in another process has none here yet (they are not sent): they start empty. */
  private val anchors: AnchorStorage get() = entity.getOptional(DocumentEntity.sharedAnchorStorageAttr) ?: AnchorStorage.empty()

  override fun createAnchor(offset: Long, lifetime: AnchorLifetime, sticky: Sticky): AnchorId {
    val id = AnchorId.random()
    entity.sharedAnchorStorage = anchors.addAnchor(id, offset, lifetime, sticky)
    return id
  }

  override fun resolveAnchor(id: AnchorId): Long? = entity.sharedAnchorStorage.resolveAnchor(id)

  override fun removeAnchor(id: AnchorId) {
    entity.sharedAnchorStorage = entity.sharedAnchorStorage.removeAnchor(id)
  }

  override fun createRangeMarker(range: TextRange, lifetime: AnchorLifetime): RangeMarkerId {
    val id = RangeMarkerId.random()
    entity.sharedAnchorStorage = anchors.addRangeMarker(id, range, lifetime)
    return id
  }

  override fun resolveRangeMarker(id: RangeMarkerId): TextRange? = entity.sharedAnchorStorage.resolveRangeMarker(id)

  override fun removeRangeMarker(id: RangeMarkerId) {
    entity.sharedAnchorStorage = entity.sharedAnchorStorage.removeRangeMarker(id)
  }
}

/**
 * A read view of the entity as it stands in the database read now.
 */
private class DbDocument(val entity: DocumentEntity) : Document {
  override val text: Text get() = entity.text
  override val edits: EditLog get() = entity.editLog
}

fun DocumentEntity.asDocument(): Document = DbDocument(this)

@JvmName("asDocumentOf")
fun asDocument(document: DocumentEntity): Document = document.asDocument()

/**
 * Runs [f] on the document as a [DbMutableDocument]; must run inside [changeScope]'s change. The components are told
 * of the text's edits, and commit, as the change ends (frontendCoreExtensions); a mutation that only moved carets, in a
 * change that left the text as it was, commits them here: they follow the carets (popups and completion close or go on).
 */
fun <T> DocumentEntity.mutate(changeScope: ChangeScope, meta: BoundedOpenMap<*, *>, f: TransientDocument.() -> T): T {
  val carets = { editors.map { lookupOne(MultiCaretEntity::editor, it)?.multiCaretData } }
  val caretsBefore = carets()
  val document = DbMutableDocument(this, changeScope, meta)
  return document.f().also {
    if (carets() != caretsBefore && text === asOf(changeScope.dbBefore) { getOptional(DocumentEntity.textAttr) }) {
      document.components.asMap().values.map { it as DocumentComponent }.sortedBy { it.order }.forEach { it.onCommit() }
    }
  }
}
