package fleet.mercury.common.compose.preview

import fleet.common.settings.SettingsKey

/**
 * The preview zoom level setting under the name the preview tabs read it by: the same key as [previewZoomLevel]
 * (NaN while unset, when the tab falls back to the screen's density).
 */
val PreviewZoomLevel: SettingsKey<Double>
  get() = previewZoomLevel
