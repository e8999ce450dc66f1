/*
 * Converts a version-18 layout snapshot of one window into the current WindowEntityData. Window
 * and tab group fields are copied across unchanged. Each tab group's children are decoded by
 * entity type: editor entries become serialized editor navigation parameters, and every other
 * child is dropped. Nested JSON elements are decoded lazily at each level with their own
 * version-18 serializers.
 */
package fleet.frontend.layout.recovery

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationLocation
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.toNavigationParameters
import fleet.navigation.common.api.ViewLocation
import kotlinx.serialization.json.Json

internal fun migration18(info: LayoutInfo18): WindowEntityData {
    // The default Json instance is used, so unknown keys or a shape mismatch throw during decoding
    // and abort the whole migration.
    val window18 = Json.decodeFromJsonElement(WindowEntityData18.serializer(), info.jsonElement)
    return WindowEntityData(
        rect = window18.rect,
        screenId = window18.screenId,
        scale = window18.scale,
        verticalSplit = window18.verticalSplit,
        tabGroups = window18.tabGroups.map {
            val tabGroup18 = Json.decodeFromJsonElement(TabGroupEntityData18.serializer(), it.jsonElement)
            TabGroupEntityData(
                visible = tabGroup18.visible,
                length = tabGroup18.length,
                children = tabGroup18.children.mapNotNull {
                    // Only this exact type string is kept, so a tab group can come out with fewer
                    // children, or none.
                    when (it.entityType) {
                        "fleet.frontend.editor.EditorLayoutEntity" -> {
                            val editor18 = Json.decodeFromJsonElement(EditorLayoutEntityData18.serializer(), it.jsonElement)
                            ViewLocation(
                                editorViewTypeId,
                                EditorLocation(
                                    navigationLocation = NavigationLocation.File(editor18.fileAddress),
                                    caretPosition = editor18.caretPositions?.map { caretPosition ->
                                        NavigationCaretPosition.Offset(caretPosition)
                                    }
                                        ?: editor18.caretOffsets?.map {
                                            // Older snapshots stored bare offsets, so each becomes
                                            // a collapsed caret, e.g. 42 becomes Offset(42, 42,
                                            // 42). If both caret lists are null, the !! throws.
                                            NavigationCaretPosition.Offset(it, it, it)
                                        }!!,
                                ),
                            ).toNavigationParameters(EditorLocation.serializer())
                        }
                        else -> null
                    }
                },
                active = tabGroup18.active,
            )
        },
        maximized = window18.maximized,
    )
}
