/*
 * Property reference that returns the document property of a DocumentComponentEntity of any type
 * argument.
 */
package fleet.common.document

internal val DbMutableDocumentComponentsComponentsClosure = DocumentComponentEntity<*>::document
