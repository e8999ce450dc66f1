/*
 * Defers building a patch entry into composition by capturing a builder, a delta and an entity.
 * When invoked, it calls the builder on the context with them and returns its possibly null entry.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext

internal class DeltasViewMakePatchEntryDeltaRendererPatchEntryClosure1x1<D : Delta>(
  private val patchEntryBuilder: @Composable ElnoviaContext.(D, Entity) -> PatchEntry?,
  private val delta: D,
  private val entity: Entity
) : @Composable (ElnoviaContext) -> PatchEntry? {
  @Composable override fun invoke(ctx: ElnoviaContext): PatchEntry? {
    return patchEntryBuilder(ctx, delta, entity)
  }
}
