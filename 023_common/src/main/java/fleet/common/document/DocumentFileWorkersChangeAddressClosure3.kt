/*
 * Property reference reading the last file address of a deleted document.
 */
package fleet.common.document

internal val DocumentFileWorkersChangeAddressClosure3 = DeletedDocumentEntity::lastFileAddress
