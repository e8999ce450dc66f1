/*
 * Implements the stored properties of WindowEntity on a database base entity. Each getter reads
 * its attribute with RTget, and each setter writes it with RTset. Both use the attribute handles
 * held by the schema given to the constructor. The panels, focus place and key are not overridden
 * here, so they come from the interface's default getters.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.dock.connectors.Skeleton

/**
 * The schema must supply an attribute handle for every property below, or the accessors have
 * nothing to read or write.
 */
class WindowEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: WindowEntityGeneratedSchema,
) : BaseEntity(eid, WindowEntity::class, initialized),
WindowEntity {

  override var defaultTitle: kotlin.String
    get() {
      return RTget(this, entitySchema.defaultTitleAttr)
    }
    set(value) {
      RTset(this, entitySchema.defaultTitleAttr, value)
    }

  override var expectingToBeReused: kotlin.Boolean
    get() {
      return RTget(this, entitySchema.expectingToBeReusedAttr)
    }
    set(value) {
      RTset(this, entitySchema.expectingToBeReusedAttr, value)
    }

  override var focused: kotlin.Boolean
    get() {
      return RTget(this, entitySchema.focusedAttr)
    }
    set(value) {
      RTset(this, entitySchema.focusedAttr, value)
    }

  /**
   * The id may be null, and the interface marks it for indexing.
   */
  override var id: kotlin.Long?
    get() {
      return RTget(this, entitySchema.idAttr)
    }
    set(value) {
      RTset(this, entitySchema.idAttr, value)
    }

  override var renamingWorkspace: kotlin.Boolean
    get() {
      return RTget(this, entitySchema.renamingWorkspaceAttr)
    }
    set(value) {
      RTset(this, entitySchema.renamingWorkspaceAttr, value)
    }

  /**
   * This flag and uiInspectorEnabled are nullable, so they can hold no value at all rather than
   * false.
   */
  override var repaintFlashingEnabled: kotlin.Boolean?
    get() {
      return RTget(this, entitySchema.repaintFlashingEnabledAttr)
    }
    set(value) {
      RTset(this, entitySchema.repaintFlashingEnabledAttr, value)
    }

  override var skeleton: Skeleton?
    get() {
      return RTget(this, entitySchema.skeletonAttr)
    }
    set(value) {
      RTset(this, entitySchema.skeletonAttr, value)
    }

  override var uiInspectorEnabled: kotlin.Boolean?
    get() {
      return RTget(this, entitySchema.uiInspectorEnabledAttr)
    }
    set(value) {
      RTset(this, entitySchema.uiInspectorEnabledAttr, value)
    }

  override var windowIdToReuse: kotlin.Long?
    get() {
      return RTget(this, entitySchema.windowIdToReuseAttr)
    }
    set(value) {
      RTset(this, entitySchema.windowIdToReuseAttr, value)
    }
}
