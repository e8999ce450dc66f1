package fleet.language.python

import fleet.api.ProjectRootId
import kotlinx.serialization.Serializable

/** Where a Python REPL view is: the project root whose interpreter it runs. */
@Serializable
data class PythonReplViewLocation(val projectRootId: ProjectRootId)
