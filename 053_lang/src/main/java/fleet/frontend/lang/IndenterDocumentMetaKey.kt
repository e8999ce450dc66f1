/*
 * Keys an optional Indenter held in a document's metadata.
 */
package fleet.frontend.lang

import andel.editor.DocumentMetaKey

import java.util.Optional

object IndenterDocumentMetaKey : DocumentMetaKey<Optional<Indenter>>
