package fleet.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ReadScope
import elnovia.model.Theme

/** The theme views draw with; a theme without values reads every key's default. */
val LocalTheme: ProvidableCompositionLocal<Theme> = staticCompositionLocalOf { Theme.Empty }

@JvmField
val localTheme: ProvidableCompositionLocal<Theme> = LocalTheme

@Composable
@ReadOnlyComposable
fun getTheme(): Theme = LocalTheme.current

/** The theme, read from a view scope; the scope itself carries none. */
@Composable
@ReadOnlyComposable
fun Any.getTheme(): Theme = LocalTheme.current

@JvmName("getThemeIn")
@Composable
@ReadOnlyComposable
fun getTheme(scope: Any?): Theme = LocalTheme.current

val ReadScope.theme: Theme
  @Composable
  @ReadOnlyComposable
  get() = LocalTheme.current

/** The theme, read in a layout scope or any other that carries no read scope. */
val Any.theme: Theme
  @JvmName("getThemeOfScope")
  @Composable
  @ReadOnlyComposable
  get() = LocalTheme.current
