package fleet.frontend.ui.editor

import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorRenderingSettingsKeys

fun distractionFreeModeEnabled(): Boolean = querySettingsKey(EditorRenderingSettingsKeys.distractionFreeMode)
