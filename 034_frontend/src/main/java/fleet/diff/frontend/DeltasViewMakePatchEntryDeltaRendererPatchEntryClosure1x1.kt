package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext

internal class DeltasViewMakePatchEntryDeltaRendererPatchEntryClosure1x1(
  private val patchEntryBuilder: (ElnoviaContext, Delta, Entity?) -> PatchEntry,
  private val delta: Delta,
  private val entity: Entity
) : (ElnoviaContext) -> PatchEntry {
  /**
   * Defers building the patch entry until a context is available; entity is passed as non-null
   * here.
   */
  override fun invoke(ctx: ElnoviaContext): PatchEntry {
    return patchEntryBuilder(ctx, delta, entity)
  }
}
