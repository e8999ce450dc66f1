/*
 * Exposes a property reference that reads the document of an editor entity.
 */
package fleet.common.document

internal val DocumentEntityReloadCommandsClosure1x1 = EditorEntity::document
