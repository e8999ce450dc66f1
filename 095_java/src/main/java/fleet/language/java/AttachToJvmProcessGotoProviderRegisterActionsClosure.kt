/*
 * Builds the JVM entry for the attach-to-process list. Its availability check scans shared project
 * roots for one labelled intellij that has any status ready for requests. Its action attaches to
 * the given host and port.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.entities
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.frontend.debug.AttachToProcessGotoItem

internal object AttachToJvmProcessGotoProviderRegisterActionsClosure : () -> AttachToProcessGotoItem.Action {
  override fun invoke(): AttachToProcessGotoItem.Action =
    AttachToProcessGotoItem.Action(
      "JVM",
      {
        // Available only when some IntelliJ project root is ready for requests.
        val hasReadyIntelliJRoots = SharedProjectRootEntity.all().any { entity ->
          entity.tag.label == "intellij" &&
          entities(SharedProjectRootStatusEntity.rootAttr, entity).any { status ->
            status.status.isReadyForRequests()
          }
        }
        // With no roots, any() gives false, so the entry is unavailable.
        hasReadyIntelliJRoots
      },
      { _, host, port ->
        attach(host, port)
      }
    )
}
