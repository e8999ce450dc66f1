package fleet.frontend.debug

/** [NotebookEntity.appendTextToRunningNoteEntity] with the notebook passed first. */
internal suspend fun appendTextToRunningNoteEntity(notebookEntity: NotebookEntity, text: String) {
  notebookEntity.appendTextToRunningNoteEntity(text)
}
