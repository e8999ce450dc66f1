package fleet.frontend.editor.editorconfig

import andel.editor.MutableDocument
import fleet.api.FileAddress

fun MutableDocument.getTypingSettings(): TypingSettings = typingSettings

@JvmName("getTypingSettingsOf")
fun getTypingSettings(document: MutableDocument): TypingSettings = document.typingSettings

fun MutableDocument.getEditorConfig(): EditorConfigs = editorConfig

@JvmName("getEditorConfigOf")
fun getEditorConfig(document: MutableDocument): EditorConfigs = document.editorConfig

fun MutableDocument.getFileAddress(): FileAddress? = fileAddress

@JvmName("getFileAddressOf")
fun getFileAddress(document: MutableDocument): FileAddress? = document.fileAddress

