/*
 * Exposes the address property of a GitStagedDocumentContentEntity as a reusable function value.
 */
package fleet.git.frontend

internal val GitDocumentDiffUpdateAmendDocumentDiffStagedContentEntityClosure2x1x1 = GitStagedDocumentContentEntity::address
