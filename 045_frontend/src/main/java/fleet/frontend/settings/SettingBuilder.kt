package fleet.frontend.settings

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.frontend.fus.SettingsReporter

/**
 * What a plugin tells about one setting it registers: how it shows in the settings view, and how its
 * changes are reported.
 */
@SettingsDsl
interface SettingBuilder {
  fun ui(body: SettingUiBuilder.() -> Unit)

  /** The form whose [body] is composable; it is composed once, at once, against the setting's builder. */
  fun <U : SettingUiBuilder> ui(body: @Composable (U) -> Unit) {
    ui {
      val builder = this
      composeOnce {
        @Suppress("UNCHECKED_CAST")
        body(builder as U)
      }
    }
  }

  fun reporter(reporter: SettingsReporter)
}

/** Writes what the builder is told into the setting's entity. */
internal class SettingBuilderImpl(private val scope: ChangeScope, private val settingsEntity: SettingsEntity) : SettingBuilder {
  override fun ui(body: SettingUiBuilder.() -> Unit) {
    SettingUiBuilderImpl(settingsEntity).body()
  }

  override fun reporter(reporter: SettingsReporter) {
    requireChangeScope {
      settingsEntity[SettingsEntity.reporterAttr] = reporter
    }
  }
}
