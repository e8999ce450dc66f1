/*
 * Property reference mapping a shared opened file to its document entity.
 */
package fleet.common.document

internal val DocumentFileWorkersChangeAddressClosure2 = SharedOpenedFileEntity::documentEntity
