package fleet.common.document

/** All editors that show [document]; empty when none exist. */
fun getEditors(document: DocumentEntity): Set<EditorEntity> = document.editors
