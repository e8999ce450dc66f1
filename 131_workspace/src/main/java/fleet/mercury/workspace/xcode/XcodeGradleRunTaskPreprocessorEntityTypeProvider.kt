/*
 * Registers exactly one entity type, XcodeGradleRunTaskPreprocessor, with rhizomedb by
 * implementing EntityTypeProvider's getEntityTypes.
 */
package fleet.mercury.workspace.xcode

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object XcodeGradleRunTaskPreprocessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(XcodeGradleRunTaskPreprocessor)
}
