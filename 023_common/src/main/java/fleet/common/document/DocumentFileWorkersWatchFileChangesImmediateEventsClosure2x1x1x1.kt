/*
 * True only if the document has a visible editor; a null document or editor list gives false.
 */
package fleet.common.document

internal class DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1x1(
  private val entity: DocumentFileWorkerEntity,
) : () -> Boolean {
  override fun invoke(): Boolean = entity.documentFile.document?.editors?.any { it.visible } == true
}
