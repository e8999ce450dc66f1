/*
 * Exposes an editor layout entity's stored attributes as typed Kotlin properties. Every getter
 * reads its attribute through RTget, using the handle held by entitySchema, and casts the untyped
 * result. Every setter writes through RTset with the same handle. The class keeps no fields of its
 * own for these values, so each read goes back to the store.
 */
package fleet.frontend.editor

import andel.editor.EditorCommandType
import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollCommand
import andel.lines.LinesCache

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.util.openmap.BoundedOpenMap

import elnovia.model.components.editor.EditorSettingsDomain

/**
 * Needed because several casts target generic types (BoundedOpenMap, Map, Pair), which erasure
 * leaves unchecked.
 */
@Suppress("UNCHECKED_CAST")
class EditorLayoutEntityGeneratedImpl(eid: kotlin.Int,
                                      initialized: kotlin.Boolean,
                                      val entitySchema: EditorLayoutEntityGeneratedSchema):
  BaseEntity(eid, EditorLayoutEntity::class, initialized), EditorLayoutEntity {
  /**
   * The non-null cast throws if the attribute reads back as null. The same holds for every
   * non-nullable property here.
   */
  override var document: DocumentEntity
    get() = this.RTget(entitySchema.documentAttr) as DocumentEntity
    set(value) { this.RTset(entitySchema.documentAttr, value)  }

  override var editor: EditorEntity
    get() = this.RTget(entitySchema.editorAttr) as EditorEntity
    set(value) { this.RTset(entitySchema.editorAttr, value)  }

  override var editorFocusPlace: EditorFocusPlace
    get() = this.RTget(entitySchema.editorFocusPlaceAttr) as EditorFocusPlace
    set(value) { this.RTset(entitySchema.editorFocusPlaceAttr, value)  }

  override var editorLayoutFocusPlace: EditorLayoutFocusPlace
    get() = this.RTget(entitySchema.editorLayoutFocusPlaceAttr) as EditorLayoutFocusPlace
    set(value) { this.RTset(entitySchema.editorLayoutFocusPlaceAttr, value)  }

  override var editorMarkup: EditorMarkup
    get() = this.RTget(entitySchema.editorMarkupAttr) as EditorMarkup
    set(value) { this.RTset(entitySchema.editorMarkupAttr, value)  }

  /**
   * Only the BoundedOpenMap class is checked at runtime; a wrong key or value type shows up later,
   * on use.
   */
  override var editorSettings: BoundedOpenMap<EditorSettingsDomain, Any>
    get() = this.RTget(entitySchema.editorSettingsAttr) as BoundedOpenMap<EditorSettingsDomain, Any>
    set(value) { this.RTset(entitySchema.editorSettingsAttr, value)  }

  override var linesCache: LinesCache
    get() = this.RTget(entitySchema.linesCacheAttr) as LinesCache
    set(value) { this.RTset(entitySchema.linesCacheAttr, value)  }

  /**
   * As with editorSettings, the key and value types of the map go unchecked at the cast.
   */
  override var modalEntities: Map<EditorModalityPlace, Entity>
    get() = this.RTget(entitySchema.modalEntitiesAttr) as Map<EditorModalityPlace, Entity>
    set(value) { this.RTset(entitySchema.modalEntitiesAttr, value)  }

  /**
   * The nullable cast lets an absent or cleared value read back as null without throwing.
   */
  override var scrollCommand: EditorScrollCommand?
    get() = this.RTget(entitySchema.scrollCommandAttr) as EditorScrollCommand?
    set(value) { this.RTset(entitySchema.scrollCommandAttr, value)  }

  /**
   * Only the Pair class is verified at runtime; its Long and EditorCommandType components are not.
   */
  override var userActionTimestamp: Pair<Long, EditorCommandType>?
    get() = this.RTget(entitySchema.userActionTimestampAttr) as Pair<Long, EditorCommandType>?
    set(value) { this.RTset(entitySchema.userActionTimestampAttr, value)  }
}
