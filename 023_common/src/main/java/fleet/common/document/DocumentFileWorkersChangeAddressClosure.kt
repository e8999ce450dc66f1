/*
 * Exposes DocumentFileEntity's file-address property reference as a function value.
 */
package fleet.common.document

internal val DocumentFileWorkersChangeAddressClosure = DocumentFileEntity::fileAddress
