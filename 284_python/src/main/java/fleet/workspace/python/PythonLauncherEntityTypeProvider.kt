/*
 * Supplies, through getEntityTypes, six entity types: PythonLauncher plus the run, tests, Flask,
 * FastApi and Django preprocessors defined alongside it.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object PythonLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>>
    = listOf(
      PythonLauncher,
      PythonRunPreprocessor,
      PythonTestsPreprocessor,
      FlaskPreprocessor,
      FastApiPreprocessor,
      DjangoPreprocessor,
    )
}
