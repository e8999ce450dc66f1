package fleet.frontend.editor.editorconfig

import andel.editor.MutableDocument
import com.jetbrains.rhizomedb.DbContext

/**
 * A value stored in the document meta takes precedence; database-backed editor config is used only
 * while a DbContext is bound, otherwise the defaults.
 */
val MutableDocument.typingSettings: TypingSettings
  get() = meta.get(TypingSettingsDocumentMetaKey) ?: when { // todo track new state of `TypingSettings` when a document is changed
    DbContext.isBound() -> {
      val ec = editorConfig
      TypingSettings.withDbSettings(ec)
    }
    else -> TypingSettings.default
  }
