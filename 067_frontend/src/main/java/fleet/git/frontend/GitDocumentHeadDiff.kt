/*
 * Marks a GitDocumentDiff as one taken against the head; it adds no members.
 */
package fleet.git.frontend

interface GitDocumentHeadDiff: GitDocumentDiff
