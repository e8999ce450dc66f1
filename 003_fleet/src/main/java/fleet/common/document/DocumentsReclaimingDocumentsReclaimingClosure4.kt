package fleet.common.document

/** Keeps the documents that nothing retains and whose file has no unsaved change. */
internal object DocumentsReclaimingDocumentsReclaimingClosure4 : (DocumentEntity) -> Boolean {
  override fun invoke(document: DocumentEntity): Boolean = okToReclaim(document)
}
