package fleet.common.run.api

import fleet.common.run.impl.configId
import fleet.common.util.getFileOrDirectory
import fleet.protocol.run.RunTask
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Built on first access and shared by every caller; unknown keys are skipped so newer task
 * payloads still decode, and defaults are written out on encode.
 */
val jsonIgnoreUnknownKeys: Lazy<Json> = lazy {
  Json {
    allowStructuredMapKeys = true
    ignoreUnknownKeys = true
    encodeDefaults = true
  }
}

/**
 * Decodes the task's JSON into T using the shared lenient settings, so extra fields in the task
 * are ignored.
 */
inline fun <reified T> RunTask.configuration(): T = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(task)

@get:LegacyDbBacked
val RunConfigEntity.defaultNavigationKey: @SharedId String
  get() = when (this) {
    is DocumentBasedRunConfigEntity -> configId()
    // Encoded as JSON of (file or directory, type, name)
    is ProvidedRunConfigEntity -> Json.encodeToString(Triple(location.getFileOrDirectory(), type, name))
    // Encoded as JSON of (task type, name, shared project root id)
    is RunTaskConfigEntity -> Json.encodeToString(Triple(runTask.type, name, sharedProjectRootEntity?.id))
    else -> name
  }

/** The default navigation key in the form of a call. */
@JvmName("defaultNavigationKeyOf")
fun RunConfigEntity.getDefaultNavigationKey(): @SharedId String = defaultNavigationKey
