/*
 * Exposes the document property of a GitDocumentDiff as a reusable function value.
 */
package fleet.git.frontend

internal val GitDocumentDiffGetOrCreateDocumentDiffExistingClosure = GitDocumentDiff::document
