/*
 * Supplies the Gradle launcher, test preprocessor, test output processor and debug-parameter
 * preprocessor entity types through an EntityTypeProvider.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GradleLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(GradleLauncher,
                   GradleTestPreprocessor,
                   GradleTestOutputProcessor,
                   AddDebugParametersPreprocessor)
}
