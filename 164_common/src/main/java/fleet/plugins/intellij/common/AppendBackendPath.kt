package fleet.plugins.intellij.common

import fleet.api.ProtocolPath

import java.nio.file.Path

/** [appendBackendPath] of this path: the backend directory for [prefix] below it (the path itself in test mode). */
fun Path.appendBackendPath(prefix: String): ProtocolPath = appendBackendPath(this, prefix)
