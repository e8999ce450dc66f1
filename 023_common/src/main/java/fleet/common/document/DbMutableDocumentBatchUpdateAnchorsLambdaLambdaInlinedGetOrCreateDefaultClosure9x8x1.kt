/*
 * Function object over LegacyEntity that passes each call straight to the captured function f and
 * adds no behavior.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity

class DbMutableDocumentBatchUpdateAnchorsLambdaLambdaInlinedGetOrCreateDefaultClosure9x8x1(
  private val f: (LegacyEntity) -> Unit,
) : (LegacyEntity) -> Unit {
  override fun invoke(entity: LegacyEntity) {
    f(entity)
  }
}
