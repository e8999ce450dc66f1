package fleet.themes

import fleet.dock.api.ThemeId
import elnovia.model.Theme
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path

/** Where the text of a theme file comes from; [inputProvider] gives null when there is none. */
class ThemeLoader(val inputProvider: () -> InputStream?) {
  companion object {
    fun fromPath(path: Path): ThemeLoader = ThemeLoader { if (Files.isRegularFile(path)) Files.newInputStream(path) else null }

    fun fromResource(name: String): ThemeLoader = ThemeLoader { ThemeLoader::class.java.classLoader.getResourceAsStream(name) }
  }
}

/**
 * A theme known to the program. A bundled theme is a complete default theme (read from the
 * resource `themes/<id>.json` unless another loader is given); other themes are laid over the
 * default theme of their kind.
 */
class FleetTheme(
  val id: ThemeId,
  val loader: ThemeLoader = ThemeLoader.fromResource("themes/${id.id}.json"),
  val parentThemeId: ThemeId? = null,
  val isBundled: Boolean = false,
) {
  val isDefaultTheme: Boolean get() = isBundled

  override fun equals(other: Any?): Boolean = other is FleetTheme && other.id == id
  override fun hashCode(): Int = id.hashCode()
  override fun toString(): String = "FleetTheme(${id.id})"
}

fun loadFleetTheme(theme: FleetTheme): Theme = theme.loadFleetTheme()

fun readThemeFile(theme: FleetTheme): String? = theme.readThemeFile()

fun createEditableThemeContent(theme: FleetTheme): String = theme.createEditableThemeContent()

fun canBeParsed(theme: FleetTheme?): Boolean = theme.canBeParsed()
