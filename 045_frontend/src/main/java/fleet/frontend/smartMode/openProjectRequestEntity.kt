package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity

/**
 * The request to open the project of this editor's file, or null when there is none.
 */
val EditorEntity.openProjectRequestEntity: OpenProjectRequestEntity?
  get() = entities(OpenProjectRequestEntity.editorAttr, this).firstOrNull()
