package fleet.marine.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import fleet.compose.theme.LocalTheme
import elnovia.model.Theme

internal val theme: Theme
  @Composable
  @ReadOnlyComposable
  get() = LocalTheme.current
