/*
 * Defines the toolchain key for the Go compiler root and the typed, serializable property keys a
 * toolchain description uses for the Go version, the source directory and GOPATH.
 */
@file:JvmName("FleetGoApiKt")

package fleet.go.protocol

import fleet.api.FileAddress
import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.builtins.serializer

val GO_ROOT: ToolchainKey = ToolchainKey("go.compiler.root")
/**
 * This constant and goPathKey below share the name "go.path"; only the key carries a String
 * serializer.
 */
const val GO_PATH: String = "go.path"
val versionKey: SerializableKey<String, ToolchainPropertiesDomain> = SerializableKey("go.version", String.serializer())
val srcDirKey: SerializableKey<FileAddress, ToolchainPropertiesDomain> = SerializableKey("go.src.dir", FileAddress.serializer())
val goPathKey: SerializableKey<String, ToolchainPropertiesDomain> = SerializableKey("go.path", String.serializer())
