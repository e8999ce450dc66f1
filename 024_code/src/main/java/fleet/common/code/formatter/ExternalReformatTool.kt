/*
 * Collects the external reformat tools stored in the database and builds each tool's settings keys
 * through LazyWithReceiver, from the tool's own names and defaults. The mode key is then queried
 * to decide whether a tool runs on a document or counts as configurable under a root.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.all
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.mediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.enumSetOf
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.typeOf

/**
 * Each toolAttr pair contributes its second element, and the set drops any tool that appears more
 * than once.
 */
fun externalReformatTools() : Set<ExternalReformatTool> =
  ExternalReformatToolEntity.toolAttr.all().map { it.second }.toSet()

val ExternalReformatTool.referenceNameKey by LazyWithReceiver { SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain>(referenceName, String.serializer()) }

/**
 * Mode defaults to Auto and is read only from project settings.
 */
val ExternalReformatTool.modeSettingsKey by LazyWithReceiver {
  SettingsKey(
    modeSettingsKeyName,
    ExternalReformatToolMode.Auto,
    ExternalReformatToolMode.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.PROJECT)
  )
}

/**
 * The glob default comes from the tool, and its schema is built from that same default.
 */
val ExternalReformatTool.globSettingsKey by LazyWithReceiver {
  SettingsKey(
    globSettingsKeyName,
    globDefaultValue,
    String.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.PROJECT),
    schema = lazy { GlobSchema(globDefaultValue) }
  )
}

/**
 * The list of tool locations is host-level and starts out empty.
 */
val ExternalReformatTool.toolSettingsListKey by LazyWithReceiver {
  SettingsKey(
    toolSettingsListKeyName,
    emptyList(),
    ListSerializer(ExternalReformatToolLocation.serializer()),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.HOST),
    schema = lazy { schemaForType(typeOf<List<ExternalReformatToolLocation>>(), emptyList()) }
  )
}

/**
 * Auto and Enabled both return true, so only an explicit Disabled, looked up for this file and
 * media type, turns the tool off.
 */
fun ExternalReformatTool.isApplicable(document: DocumentEntity, file: DocumentFileEntity): Boolean {
  return when (querySettingsKey(modeSettingsKey, file.fileAddress, document.mediaType)) {
    ExternalReformatToolMode.Disabled -> false
    ExternalReformatToolMode.Auto -> true
    ExternalReformatToolMode.Enabled -> true
  }
}

/**
 * Unlike isApplicable, Auto returns false here, and no media type is passed to the lookup.
 */
fun ExternalReformatTool.isConfigurable(rootAddress: FileAddress) : Boolean =
  querySettingsKey(modeSettingsKey, rootAddress) == ExternalReformatToolMode.Enabled
