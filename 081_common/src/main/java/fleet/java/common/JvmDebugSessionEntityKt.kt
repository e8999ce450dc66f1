/*
 * Starts a JVM debug attach by building three linked entities inside one shared change: a run
 * node, a debug session whose configuration holds the address as JSON, and the entity that ties
 * them together.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebugConfiguration
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.shared

import kotlinx.serialization.json.Json

/**
 * processTitle defaults to the address text, and autoAttach is only stored on the new entity.
 */
fun ChangeScope.attachJvmDebugger(address: JvmDebugAddress,
                                  processTitle: String = address.toString(),
                                  autoAttach: Boolean = false) {
  shared {
    val debugConfiguration = JvmDebugConfiguration(processTitle, address)
    val runNodeEntity = RunNodeEntity(
      "Attached to $address",
    )
    // The run node is created first because the session is built for it.
    val debugSessionEntity = createDebugSessionEntity(jvmDebuggerId,
                                                      runNodeEntity,
                                                      Json.encodeToJsonElement(JvmDebugConfiguration.serializer(), debugConfiguration))
    // Created last because it references both entities made above.
    JvmAttachedEntity.new {
      it[JvmAttachedEntity.RunNodeEntityAttr] = runNodeEntity
      it[JvmAttachedEntity.SessionAttr] = debugSessionEntity
      it[JvmAttachedEntity.AutoAttachAttr] = autoAttach
    }
  }
}
