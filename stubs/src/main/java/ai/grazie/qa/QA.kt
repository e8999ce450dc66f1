// Stand-in for the AI platform's question answering documents.
package ai.grazie.qa

data class QADocumentID(val id: String)

data class QADocument(val id: QADocumentID, val content: String, val url: String? = null)
