/*
 * Gives a body a SelectedThemeState whose current theme is loaded from local storage and saved
 * back when the body ends. The theme is read from the current key, then from the older dock-state
 * key, and otherwise defaults to "dark". It is held in a MutableStateFlow paired with a change
 * counter. The object is both passed to the body and added to its coroutine context. A finally
 * block writes the theme under the current key even if the body throws.
 */
package fleet.dock.desktop

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ThemeId
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.dock.impl.DOCK_STATE18_KEY
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

internal object WithSelectedThemeState {
    val logger: KLogger = KLoggers.logger(WithSelectedThemeState::class)
}

private val THEME_ID_KEY: LocalStorageKey<String> = LocalStorageKey("theme", "1")

private const val DEFAULT_THEME_NAME = "dark"

suspend fun <T> withSelectedThemeState(
  localStorage: LocalStorage,
  body: suspend CoroutineScope.(SelectedThemeState) -> T,
): T = spannedScope("withSelectedThemeState") {
  // JSON that fails to decode is logged and falls back to the default name instead of failing
  // startup.
  val initial = span("read theme state") {
    (localStorage.getString(THEME_ID_KEY) ?: localStorage.getString(DOCK_STATE18_KEY))
      ?.let { json ->
        runCatching {
          defaultJson.decodeFromString(ThemeIdSerializable.serializer(), json).theme
        }.onFailure { cause ->
          WithSelectedThemeState.logger.error(cause,"could not read theme from json: $json")
        }.getOrNull()
      } ?: DEFAULT_THEME_NAME
  }
  // The serial starts at 0 and rises on each setTheme, so setting the same theme twice still emits
  // a new value, since StateFlow ignores equal values.
  val state = MutableStateFlow(ThemeId(initial) to 0L)
  val api = object : SelectedThemeState {
    override val theme: StateFlow<Pair<ThemeId, Long>>
      get() = state.asStateFlow()

    override fun setTheme(themeId: ThemeId) {
      state.update { (_, serial) -> themeId to serial + 1 }
    }
  }
  // Passing api to withContext requires SelectedThemeState to be a coroutine context element, so
  // code under the body can find it in its context.
  withContext(api) {
    try {
      body(api)
    }
    finally {
      // The theme is saved under THEME_ID_KEY, so a value first found under the older key is read
      // from the new one on the next run.
      val theme = state.value.first.id
      localStorage.putString(THEME_ID_KEY, Json.encodeToString(ThemeIdSerializable.serializer(), ThemeIdSerializable(theme)))
    }
  }
}
