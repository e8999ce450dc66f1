/*
 * Implements the completion session entity by storing every property as a database attribute
 * rather than in a field. Each getter calls RTget with the matching attribute from entitySchema
 * and casts the result. Each setter passes the value to RTset. Because the entity keeps no cached
 * copies, changes made through a ChangeScope are visible through these properties.
 */
package fleet.frontend.code.completion

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.CancellableEditorSagaEntity

import kotlinx.coroutines.channels.Channel

/**
 * The eid and initialized flag go to BaseEntity; entitySchema supplies the attribute handles used
 * by every accessor.
 */
class CompletionSessionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: CompletionSessionEntityGeneratedSchema
) : CompletionSessionEntity, BaseEntity(eid, CompletionSessionEntity::class, initialized) {
  /**
   * The non-null cast fails at runtime if the attribute holds no value.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }
  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(value) {
      RTset(this, entitySchema.anchorAttr, value)
    }
  /**
   * A nullable cast, so an absent attribute reads as null instead of failing.
   */
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(value) {
      RTset(this, entitySchema.pointAttr, value)
    }
  override var cancellableEditorSagaEntity: CancellableEditorSagaEntity?
    get() = RTget(this, entitySchema.cancellableEditorSagaEntityAttr) as CancellableEditorSagaEntity?
    set(value) {
      RTset(this, entitySchema.cancellableEditorSagaEntityAttr, value)
    }
  /**
   * The cast to a generic Channel cannot check the element type at runtime; a wrongly typed
   * channel would only fail when an element is used.
   */
  override var cleanupTrigger: Channel<Unit>
    get() = RTget(this, entitySchema.cleanupTriggerAttr) as Channel<Unit>
    set(value) {
      RTset(this, entitySchema.cleanupTriggerAttr, value)
    }
  override var restartCommands: Channel<SoftRestartRequest>
    get() = RTget(this, entitySchema.restartCommandsAttr) as Channel<SoftRestartRequest>
    set(value) {
      RTset(this, entitySchema.restartCommandsAttr, value)
    }
  /**
   * Casting to Boolean unboxes the stored value, so a missing attribute fails here instead of
   * reading as false.
   */
  override var showAbove: Boolean
    get() = RTget(this, entitySchema.showAboveAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.showAboveAttr, value)
    }
  override var showDocumentation: Boolean
    get() = RTget(this, entitySchema.showDocumentationAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.showDocumentationAttr, value)
    }
  /**
   * This is the reference checked by isInitialized and assertiveSubSession on the interface.
   */
  override var subSession: CompletionSubSession?
    get() = RTget(this, entitySchema.subSessionAttr) as CompletionSubSession?
    set(value) {
      RTset(this, entitySchema.subSessionAttr, value)
    }
}
