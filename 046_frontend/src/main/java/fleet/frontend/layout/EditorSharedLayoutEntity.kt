/*
 * Describes a shared layout tab that ties one editor entity to its document, on top of the shared
 * tab attributes.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

interface EditorSharedLayoutEntity : SharedTabEntity {

  @CascadeDeleteBy
  @Unique
  var editorEntity: EditorEntity

  var document: DocumentEntity
}
