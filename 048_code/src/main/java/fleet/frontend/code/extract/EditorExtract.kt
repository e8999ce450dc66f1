package fleet.frontend.code.extract

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

/**
 * Extracts the selection or the expression at the caret of this editor as [extractType]: [extract] of this editor.
 */
suspend fun EditorEntity.extract(extractType: String, pluginScope: PluginScope): Unit = extract(this, extractType, pluginScope)
