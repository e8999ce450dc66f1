package fleet.frontend.editor

import fleet.common.document.EditorEntity

/** The text search session of [editor], called with the editor as argument; null when none is open. */
fun getSearchSession(editor: EditorEntity): TextSearchSessionComponentEntity? = editor.searchSession
