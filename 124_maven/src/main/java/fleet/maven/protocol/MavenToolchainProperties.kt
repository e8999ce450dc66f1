package fleet.maven.protocol

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

/** The Maven home used to run Maven tasks. */
val MAVEN_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("maven.home")

/** The user settings file (settings.xml) handed to Maven. */
val MAVEN_USER_SETTINGS_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("maven.user.settings")

/** The phases of Maven's default, clean and site lifecycles, in lifecycle order. */
val PHASES: List<String> = listOf(
  "clean", "validate", "initialize", "generate-sources", "process-sources", "generate-resources",
  "process-resources", "compile", "process-classes", "generate-test-sources", "process-test-sources",
  "generate-test-resources", "process-test-resources", "test-compile", "process-test-classes", "test",
  "prepare-package", "package", "pre-integration-test", "integration-test", "post-integration-test",
  "verify", "install", "deploy", "site", "site-deploy",
)

val mavenVersionKey: SerializableKey<String, ToolchainPropertiesDomain> = SerializableKey("maven.version", String.serializer())

val mavenIsDefaultSettingsKey: SerializableKey<Boolean, ToolchainPropertiesDomain> =
  SerializableKey("maven.settings.default", Boolean.serializer())

/** The Maven version told by a toolchain's properties, or null when they tell none. */
val SerializableOpenMap<ToolchainPropertiesDomain>.mavenVersion: String?
  get() = get(mavenVersionKey) as String?

/** Whether a user settings toolchain stands for Maven's default settings; null when not told. */
val SerializableOpenMap<ToolchainPropertiesDomain>.isDefaultSettings: Boolean?
  get() = get(mavenIsDefaultSettingsKey) as Boolean?
