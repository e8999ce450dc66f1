// Stand-in for the AI platform's question answering documents: the readable form of a document id.
package ai.grazie.qa

/** The id as shown to a reader: the document's address. */
val QADocumentID.readable: String get() = id
