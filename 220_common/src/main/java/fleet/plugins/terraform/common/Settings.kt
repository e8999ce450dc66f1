/*
 * Declares the terraform-ls settings keys the plugin reads and gathers their values for one file
 * into a TerraformLsSettings object. Every key has a default, a kotlinx serializer, all operating
 * systems, host and project locations, no contexts and a lazily built schema. The keys are indexed
 * by their string name. queryTerraformLsSettings walks that index, queries each key for the given
 * file and fills a single accumulator.
 */
package fleet.plugins.terraform.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.schema.common.ValueSchema
import fleet.schema.common.schemaForType
import fleet.schema.protocol.AbsoluteExistingFilePathKind
import fleet.schema.protocol.AbsoluteFilePathKind
import fleet.util.EnumSet
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.typeOf

/**
 * Holds seven keys. associateBy keeps the last entry for a repeated name, but these names are all
 * distinct, and its map keeps them in listed order for the fold below. Both path keys use
 * file-path schema kinds, and the `terraform.path` key also requires an existing file. The two
 * list keys take their schemas from the closure objects, and the rest build plain schemas from
 * their type and default. A schema is built only when it is first read.
 */
internal val terraformLsSettings: Map<String, SettingsKey<*>> = listOf(
  SettingsKey(
    key = "terraform-ls.terraform.logFilePath",
    defaultValue = lazyOf(""),
    valueSerializer = String.serializer(),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy { ValueSchema(String::class, AbsoluteFilePathKind) },
  ),
  SettingsKey(
    key = "terraform-ls.terraform.timeout",
    defaultValue = lazyOf(""),
    valueSerializer = String.serializer(),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy { schemaForType(typeOf<String>(), "") },
  ),
  SettingsKey(
    key = "terraform-ls.terraform.path",
    defaultValue = lazyOf(""),
    valueSerializer = String.serializer(),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy { ValueSchema(String::class, AbsoluteExistingFilePathKind) },
  ),
  SettingsKey(
    key = "terraform-ls.indexing.ignorePaths",
    defaultValue = lazyOf(emptyList<String>()),
    valueSerializer = ListSerializer(String.serializer()),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy(SettingsTerraformLsSettingsClosure3),
  ),
  SettingsKey(
    key = "terraform-ls.indexing.ignoreDirectoryNames",
    defaultValue = lazyOf(emptyList<String>()),
    valueSerializer = ListSerializer(String.serializer()),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy(SettingsTerraformLsSettingsClosure4),
  ),
  SettingsKey(
    key = "terraform-ls.ignoreSingleFileWarning",
    defaultValue = lazyOf(false),
    valueSerializer = Boolean.serializer(),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy { schemaForType(typeOf<Boolean>(), false) },
  ),
  SettingsKey(
    key = "terraform-ls.experimentalFeatures.validateOnSave",
    defaultValue = lazyOf(false),
    valueSerializer = Boolean.serializer(),
    supportContexts = false,
    validOs = EnumSet.allOf<Os>(),
    validSettingsLocations = EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT),
    lazySchema = lazy { schemaForType(typeOf<Boolean>(), false) },
  ),
).associateBy { it.key }

// Only settings that differ from their default value are passed on.
internal fun queryTerraformLsSettings(f: FileAddress): TerraformLsSettings =
  terraformLsSettings.entries.fold(TerraformLsSettings()) { acc, (key, setting) ->
    val value = setting.querySettingsKey(f, null)
    // `acc.also` returns `acc` itself after the indexed set. Both branches therefore pass the same
    // object, created once by `TerraformLsSettings()`, to the next step, and the fold returns that
    // object.
    if (value != setting.defaultValue) acc.also { it[key] = value }
    else acc
  }
