/*
 * Looks up the shared project root entity whose id equals the location's project root id, or
 * returns null when none matches.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedProjectRootEntity

internal class PythonReplViewRegisterPythonReplProjectRootClosure1x2x1(private val location: PythonReplViewLocation): () -> SharedProjectRootEntity? {
  override fun invoke(): SharedProjectRootEntity? {
    return entity(SharedProjectRootEntity.idAttr, location.projectRootId)
  }
}
