package fleet.frontend.editor.editorconfig

import andel.editor.DocumentMetaKey
import fleet.api.FileAddress

/** The editor configs of a document, kept in its meta. */
object EditorConfigDocumentMetaKey : DocumentMetaKey<EditorConfigs>

/** The typing settings of a document, when set apart from its editor configs. */
object TypingSettingsDocumentMetaKey : DocumentMetaKey<TypingSettings>

/** The address of the file a document was opened from. */
object FileAddressDocumentMetaKey : DocumentMetaKey<FileAddress>
