package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor

/** Runs the handler's [EnterHandler.preprocessEnter] on [editor], before Enter is applied. */
suspend fun EnterHandler.preprocessEnter(editor: TransientEditor) {
  with(this) { editor.preprocessEnter() }
}

/** Runs the handler's [EnterHandler.postProcessEnter] on [editor], after Enter is applied. */
suspend fun EnterHandler.postProcessEnter(editor: TransientEditor) {
  with(this) { editor.postProcessEnter() }
}
