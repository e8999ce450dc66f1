/*
 * Declares the compose preview setting keys. Each key has a default value and the storage
 * locations it may be read from. Some keys also get a lazily built value schema whose validator
 * runs as a SchemaChecker. validate(body) supplies a SchemaChecker that throws on the first failed
 * check and turns that failure into a ValueSchema.UnexpectedValue, returning null when every check
 * passes. validatePreviewsEnabled and hasNotBeenSet read through querySettingsKey, so they act on
 * the value the settings hold when they are called.
 */
package fleet.mercury.common.compose.preview

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema
import fleet.util.EnumSet
import kotlin.time.Duration.Companion.seconds

/**
 * Stored only locally; validatePreviewsEnabled fails while this reads true.
 */
val disablePreviews: SettingsKey<Boolean> = SettingsKey(
  "compose.previews.disable",
  false,
  locations = EnumSet.of(SettingsLocation.LOCAL),
)

val enableAndroidPreviews: SettingsKey<Boolean> = SettingsKey(
  "compose.previews.android.enabled",
  true,
  locations = EnumSet.of(SettingsLocation.PROJECT),
)

val enableAndroidPreviewsInCommon: SettingsKey<Boolean> = SettingsKey(
  "compose.previews.android.enabledInCommon",
  true,
  locations = EnumSet.of(SettingsLocation.PROJECT),
)

val androidPreviewDebugPanel: SettingsKey<Boolean> = SettingsKey(
  "compose.previews.android.debugPanel",
  false,
  locations = EnumSet.of(SettingsLocation.PROJECT),
)

val androidPreviewEngineV2: SettingsKey<Boolean> = SettingsKey(
  "compose.previews.android.engine.v2",
  false,
  locations = EnumSet.of(SettingsLocation.LOCAL),
)


// region Previews
val dontCancelPreviewWhenNewChangesArrive: SettingsKey<Boolean> = SettingsKey(
  "compose.previews.dontCancelPreviewWhenNewChangesArrive",
  false,
  locations = EnumSet.of(SettingsLocation.HOST),
  schema = lazyValueSchemaThatValidates<Boolean>(SettingsDontCancelPreviewWhenNewChangesArriveClosure),
)

/**
 * The default 2.seconds.inWholeMilliseconds gives 2000, so the stored value is in milliseconds.
 */
val instantReloadTime: SettingsKey<Long> = SettingsKey(
  "compose.previews.instantReloadTime",
  2.seconds.inWholeMilliseconds,
  locations = EnumSet.of(SettingsLocation.HOST),
  schema = lazyValueSchemaThatValidates<Long>(SettingsInstantReloadTimeClosure),
)

/**
 * The default is 1000 ms, and the message in
 * SettingsDontCancelPreviewWhenNewChangesArriveClosure1x1 names this key.
 */
val reloadCooldownTime: SettingsKey<Long> = SettingsKey(
  "compose.previews.reloadCooldownTime",
  1.seconds.inWholeMilliseconds,
  locations = EnumSet.of(SettingsLocation.HOST),
  schema = lazyValueSchemaThatValidates<Long>(SettingsReloadCooldownTimeClosure),
)
// endregion Previews

val previewZoomLevel: SettingsKey<Double> = SettingsKey(
  "compose.previews.previewZoomLevel",
  Double.NaN,
  locations = EnumSet.of(SettingsLocation.LOCAL),
  schema = lazyValueSchemaThatValidates<Double>(SettingsPreviewZoomLevelClosure),
)

/**
 * Meant to run inside validate's checker; it fails with the SettingsValidatePreviewsEnabledClosure
 * message whenever disablePreviews is true.
 */
internal fun SchemaChecker.validatePreviewsEnabled() {
  validate(!querySettingsKey(disablePreviews), SettingsValidatePreviewsEnabledClosure)
}

// Builds a value schema for T whose values are checked by the given validator
private inline fun <reified T> lazyValueSchemaThatValidates(noinline validator: SchemaChecker.(T) -> Unit): Lazy<Schema> =
  @Suppress("UNCHECKED_CAST") lazy { SettingsLazyValueSchemaThatValidatesClosure1x1(validator as SchemaChecker.(Any) -> Unit, T::class as kotlin.reflect.KClass<Any>, SettingsLazyValueSchemaThatValidatesClosure1x2) }

/**
 * Compares the queried value with the default, so a value explicitly set equal to the default also
 * counts as not set.
 */
internal fun <T> SettingsKey<T>.hasNotBeenSet() =
  querySettingsKey(this) == this.defaultValue

// Runs the checks and turns the first failed one into an UnexpectedValue, or null when all pass
internal fun validate(body: SchemaChecker.() -> Unit): ValueSchema.UnexpectedValue? {
  // Declared locally, so only the catch below can recognise it as the check failure carrying the
  // user-facing text.
  class SchemaException(val userFacingMessage: String) : Exception(userFacingMessage)

  return try {
    /**
     * Checks run in the order body calls them; the first false one throws, so later checks are
     * skipped.
     */
    object : SchemaChecker {
      override fun validate(validate: Boolean, message: () -> String) {
        if (!validate) throw SchemaException(message())
      }
    }.body()
    /**
     * Reached only when no check threw.
     */
    null
  }
  catch (e: SchemaException) {
    // Only SchemaException is caught here; any other exception from body propagates to the caller.
    ValueSchema.UnexpectedValue(e.userFacingMessage)
  }
}
