package fleet.common.settings

import fleet.common.document.DocumentEntity

/** The document [file] is opened in, if a relation links one to it. */
fun getDocument(file: SharedSettingsFile): DocumentEntity? = file.document
