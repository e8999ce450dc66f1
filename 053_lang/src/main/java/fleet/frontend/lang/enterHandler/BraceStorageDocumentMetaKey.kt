/*
 * Key under which a document's BraceStorage is stored in its metadata.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.DocumentMetaKey

internal object BraceStorageDocumentMetaKey : DocumentMetaKey<BraceStorage>
