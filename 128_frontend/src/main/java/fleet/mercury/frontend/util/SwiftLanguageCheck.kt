package fleet.mercury.frontend.util

import andel.editor.MutableEditor
import fleet.frontend.language.LanguageIdDocumentMetaKey

/** Whether the editor's document is Swift source, judged by the language id its document carries. */
fun MutableEditor.isSwiftLanguage(): Boolean = document.meta[LanguageIdDocumentMetaKey]?.name == "swift"

@JvmName("isSwiftLanguageOf")
fun isSwiftLanguage(editor: MutableEditor): Boolean = editor.isSwiftLanguage()
