package fleet.frontend.editor.editorconfig

import andel.editor.MutableDocument
import fleet.api.FileAddress

fun MutableDocument.getTypingSettings(): TypingSettings = typingSettings

fun getTypingSettings(document: MutableDocument): TypingSettings = document.typingSettings

fun MutableDocument.getEditorConfig(): EditorConfigs = editorConfig

fun getEditorConfig(document: MutableDocument): EditorConfigs = document.editorConfig

fun MutableDocument.getFileAddress(): FileAddress? = fileAddress

fun getFileAddress(document: MutableDocument): FileAddress? = document.fileAddress

