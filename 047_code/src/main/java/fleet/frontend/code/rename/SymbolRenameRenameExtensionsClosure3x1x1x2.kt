package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.multiCaret

/**
 * True once the editor's primary caret has left the offset the fold is anchored at, while the
 * session and its fold still exist.
 */
internal class SymbolRenameRenameExtensionsClosure3x1x1x2(
  private val renameSessionEntity: RenameNewSessionEntity,
  private val entity: RenameInputFoldEntity,
) : () -> Boolean {
  override fun invoke(): Boolean =
    renameSessionEntity.exists() && entity.exists() &&
    entity.editor.multiCaret.primaryCaret.offset != entity.anchor.offset
}
