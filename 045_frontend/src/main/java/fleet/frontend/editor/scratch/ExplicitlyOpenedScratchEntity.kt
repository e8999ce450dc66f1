package fleet.frontend.editor.scratch

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

/**
 * Entity which marks a scratch tab as explicitly opened.
 * Upon deletion of the referenced scratch tab this entity will be deleted as well.
 */
internal data class ExplicitlyOpenedScratchEntity(override val eid: Int) : Entity {
  companion object : EntityType<ExplicitlyOpenedScratchEntity>(
    ExplicitlyOpenedScratchEntity::class,
    ::ExplicitlyOpenedScratchEntity) {
    /**
     * UNIQUE allows at most one marker per scratch tab; CASCADE_DELETE_BY removes this marker when
     * the referenced tab is deleted, so no marker outlives its tab.
     */
    val ScratchTabAttr = requiredRef<ScratchTabEntity>("scratchTab", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getScratchTabAttribute") val scratchTabAttr get() = ScratchTabAttr
  }

  /** Reference to the [ScratchTabEntity] this marker entity corresponds to */
  val scratchTab : ScratchTabEntity by ScratchTabAttr
}
