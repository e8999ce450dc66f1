/*
 * Declares the toolchain kinds and keys for Node.js, TypeScript, npm, yarn and pnpm. It also
 * defines two host-only settings that hold lists of interpreters and TypeScript compilers, each
 * empty by default. Extension helpers read and write extra entries on a toolchain's properties map
 * through assoc and get, keyed by typed serializable keys.
 */
package fleet.plugins.javascript.common.node

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.EnumSet
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlin.reflect.typeOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Each kind below shares its string with the matching ToolchainKey.
 */
val NODEJS_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("Node.js")
val TYPESCRIPT_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("TypeScript")

val NODEJS_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("Node.js")

val TYPESCRIPT_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("TypeScript")

/**
 * Stores a string under "nodejs.reference.name". In this file it is written only through
 * withNodeJSReferenceName.
 */
val referenceNameKey = SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain>(
  "nodejs.reference.name",
  String.serializer()
)

// Host-only setting, schema derived from the list type
val nodeJSInterpretersSettingKey = SettingsKey<List<NodeInterpreter>>(
  key = "nodejs.interpreters",
  defaultValue = emptyList(),
  serializer = ListSerializer(NodeInterpreter.serializer()),
  locations = EnumSet.of(SettingsLocation.HOST),
  schema = lazy { schemaForType(typeOf<List<NodeInterpreter>>(), emptyList()) }
)

/**
 * Follows the same pattern as the interpreter setting, but its entries are TypeScriptCompiler
 * values. The schema is built lazily from the list type.
 */
val nodeJSTypeScriptSettingKey = SettingsKey<List<TypeScriptCompiler>>(
  key = "nodejs.typescript",
  defaultValue = emptyList(),
  serializer = ListSerializer(TypeScriptCompiler.serializer()),
  locations = EnumSet.of(SettingsLocation.HOST),
  schema = lazy { schemaForType(typeOf<List<TypeScriptCompiler>>(), emptyList()) }
)

/**
 * Because this key is private, isBundled and withBundled are the only way to reach this property.
 */
private val BUNDLED_KEY = SerializableKey<Boolean, ToolchainDescription.ToolchainPropertiesDomain>(
  "bundled_with_ide",
  Boolean.serializer()
)

/**
 * Package-manager kinds, each paired with a key of the same string below.
 */
val NPM_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("npm")

val YARN_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("yarn")

val PNPM_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("pnpm")

val NPM_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("npm")

val YARN_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("yarn")

val PNPM_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("pnpm")

/**
 * A null name returns the receiver unchanged, so a missing name never stores an entry. For
 * example, the name "v18" gets assoc'd under referenceNameKey.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withNodeJSReferenceName(name: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  name?.let(fun(name: String): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
    assoc(referenceNameKey, name))
   ?: this


/**
 * The comparison with true makes an absent entry read as false, so only an explicitly stored true
 * counts.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.isBundled(): Boolean =
  get(BUNDLED_KEY) == true

/**
 * Stores the flag even when it is false, which isBundled reads the same way as an absent entry.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withBundled(value: Boolean): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  assoc(BUNDLED_KEY, value)
