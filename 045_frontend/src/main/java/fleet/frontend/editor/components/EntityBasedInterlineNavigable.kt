package fleet.frontend.editor.components

/** Whether the caret can move into this interline from the text: it is drawn and can take focus. */
val EntityBasedInterline.navigable: Boolean
  get() = renderVisually && focusable
