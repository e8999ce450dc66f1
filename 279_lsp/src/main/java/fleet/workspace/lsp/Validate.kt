package fleet.workspace.lsp

import fleet.api.FileDescriptor

/**
 * Checks a document descriptor as [fleet.common.document.validate] does: the document is open and the edit it names is
 * its latest one. A plain file passes.
 */
fun validate(descriptor: FileDescriptor) {
  (descriptor as? FileDescriptor.Document)?.let { fleet.common.document.validate(it) }
}
