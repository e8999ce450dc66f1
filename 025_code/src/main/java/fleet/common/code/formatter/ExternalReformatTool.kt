/*
 * Describes an external reformatting tool as a serializable value, and derives its settings keys
 * from the tool's fields. externalReformatTools collects the tools stored in
 * ExternalReformatToolEntity records. Each key is built from one tool through LazyWithReceiver.
 * isApplicable and isConfigurable both read the tool's mode setting to decide whether the tool is
 * used.
 */
package fleet.common.code.formatter

import fleet.common.fs.ConfiguratorId
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

import kotlinx.serialization.Serializable
import com.jetbrains.rhizomedb.propertyValuesOne
import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.mediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.builtins.serializer

@Serializable
data class ExternalReformatTool(
  val toolName: String,
  val priority: Int,
  val toolchainKind: ToolchainKind,
  val globSettingsKeyName: String,
  val globDefaultValue: String,
  val modeSettingsKeyName: String,
  val configurator: ConfiguratorId,
  val toolchainKey: ToolchainKey,
  val toolSettingsListKeyName: String,
  val referenceName: String,
  val packageName: String?,
) {
  companion object;
}

fun externalReformatTools(): Set<ExternalReformatTool> {
  // Equal tools stored under different identifiers appear once, because the result is a Set and
  // ExternalReformatTool is a data class with value equality.
  return propertyValuesOne(ExternalReformatToolEntity::tool)
}

val ExternalReformatTool.referenceNameKey: SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> by LazyWithReceiver { tool: ExternalReformatTool ->
  SerializableKey(tool.referenceName, String.serializer())
}

/**
 * The mode defaults to Auto and is a project-level setting. With no explicit value, isApplicable
 * returns true but isConfigurable returns false.
 */
val ExternalReformatTool.modeSettingsKey: SettingsKey<ExternalReformatToolMode> by LazyWithReceiver { tool: ExternalReformatTool ->
  SettingsKey(
    key = tool.modeSettingsKeyName,
    defaultValue = ExternalReformatToolMode.Auto,
    supportContexts = false,
    location = SettingsLocation.PROJECT,
    operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos)
  )
}

/**
 * The tool's globDefaultValue is used both as the setting's default and to build its schema, which
 * is created only when first needed.
 */
val ExternalReformatTool.globSettingsKey: SettingsKey<String> by LazyWithReceiver { tool: ExternalReformatTool ->
  SettingsKey(
    key = tool.globSettingsKeyName,
    defaultValue = tool.globDefaultValue,
    supportContexts = false,
    location = SettingsLocation.PROJECT,
    schema = lazy { GlobSchema(tool.globDefaultValue) },
    operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos)
  )
}

val ExternalReformatTool.toolSettingsListKey: SettingsKey<List<ExternalReformatToolLocation>> by LazyWithReceiver(ExternalReformatToolToolSettingsListKeyClosure2)

fun ExternalReformatTool.isApplicable(document: DocumentEntity, file: DocumentFileEntity): Boolean {
  // The mode is looked up for this file's address and the document's media type, so a more
  // specific setting can override the project-wide one.
  return when (querySettingsKey(modeSettingsKey, file.fileAddress, document.mediaType)) {
    ExternalReformatToolMode.Disabled -> false
    ExternalReformatToolMode.Enabled,
    ExternalReformatToolMode.Auto -> true
  }
}

fun ExternalReformatTool.isConfigurable(rootAddress: FileAddress): Boolean {
  // Only an explicit Enabled passes. Auto, which is the default, and Disabled both return false.
  // The lookup uses just the root address, without a media type.
  return querySettingsKey(modeSettingsKey, rootAddress) == ExternalReformatToolMode.Enabled
}
