package fleet.common.document

import fleet.api.workspace.document.DocumentApi

/**
 * A document api served in this process: it opens and saves the files of the filesystems this process
 * reaches, and puts the documents in the shared partition, as the workspace's document api does.
 */
fun localDocumentApi(): DocumentApi = DocumentApiImpl(2)
