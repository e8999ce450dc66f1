/*
 * Inside a change scope, creates a new ImageFileEntity whose file entity attribute points at the
 * given binary file entity, and returns it.
 */
package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.BinaryFileEntity

internal class ImageEditorViewBinaryImageViewImageClosure2x2x1x1(private val binaryFileEntity: BinaryFileEntity) : (ChangeScope) -> ImageFileEntity {
  override fun invoke(change: ChangeScope): ImageFileEntity {
    return change.new(ImageFileEntity) {
      it.set(ImageFileEntity.FileEntityAttr, binaryFileEntity)
    }
  }
}
