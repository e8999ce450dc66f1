/*
 * A singleton EntityTypeProvider hands rhizomedb a one-element list holding only the
 * DotnetUnitTestRunTaskPreprocessor entity type.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DotnetUnitTestRunTaskPreprocessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DotnetUnitTestRunTaskPreprocessor)
}
