/*
 * Supplies the goto panel's "Line" entry, which jumps to a line and column in the current editor
 * or file. The companion factory builds a provider from the action context, taking the last editor
 * entity, the first entry of the files data key and the window. descriptionText builds the hint
 * shown under the query. confirm parses the query with LINE and lineColumn, copies the navigation
 * parameters of the editor's document or else the file, adds a caret position, and starts
 * navigation in a saga on the plugin scope.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.location
import fleet.api.name
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.getLastEditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import fleet.util.openmap.SerializedValue
import kotlinx.serialization.KSerializer
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger

class GotoLineProvider(
    val editor: EditorEntity?,
    val fileAddress: FileAddress?,
    val windowEntity: WindowEntity,
    val pluginScope: PluginScope,
) : GotoProviderWithTextDescription() {
    companion object : GotoProviderFactory<String> {
        val ID = GotoProviderFactory.ID("go-to-line")

        override val name: String = "Line"

        override val plaqueText: String = "Jump to"

        override val useSelectionForInitialQuery: Boolean = false

        override val trigger: Trigger = FleetActionIds.ShowGotoLinePanel.id

        override val ReadScope.placeholderText: String
            get() = "line : col"

        @Composable
        override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
            val pluginScope: PluginScope = localPluginScope.current
            // The window is read with `!!`, so a context without FleetDataKeys.window throws here;
            // showGotoLinePanelAction lists that key among its data keys.
            return GotoLineProvider(
                editor = getLastEditorEntity(actionContext),
                fileAddress = actionContext.get(FleetDataKeys.files)?.firstOrNull()?.fileAddress,
                windowEntity = actionContext[FleetDataKeys.window]!!,
                pluginScope = pluginScope,
            )
        }
    }

    /**
     * An editor takes precedence over the file address. Only the editor case can state the
     * one-based range, from 1 to the document's line count, because only then is the text at hand.
     */
    override fun descriptionText(): String =
        if (editor != null) {
            val document = editor.document
            val layout = editor.layout
            val tabName = layout?.let { it.ownerTab() }?.let { it.displayName() }
            if (tabName != null) {
                "Go to line:column in `${tabName}` from 1 to ${document.text.lineCount}"
            } else {
                "Go to line:column from 1 to ${document.text.lineCount}"
            }
        }
        else {
            if (fileAddress != null) {
                "Go to line:column in `${fileAddress.name}`"
            }
            else "Open a file to go to a line"
        }


    override fun confirm(actionContext: ActionContext, query: String): Result<Any> =
        LINE.matchEntire(query)?.let { matchResult ->
            val (line, column) = matchResult.lineColumn()

            val editor = editor
            val navParams: NavigationParameters? =
                (editor?.document?.location?.toNavigationParams() ?: (fileAddress?.location?.toNavigationParams()))?.let { navigationParameters: NavigationParameters ->
                    navigationParameters.let { navigationParameters ->
                        val navigationParameters1 = navigationParameters
                        // The builder starts from the existing entries, so the other navigation
                        // parameters are kept and only the caret key is overwritten.
                        val builder = navigationParameters1.data.m.builder()
                        // Adapts the builder to SerializableOpenMap.Mut so that each value is
                        // stored serialized with its key's own serializer.
                        val mut = object : SerializableOpenMap.Mut {
                            override fun set(key: SerializableKey<*, *>, v: Any) {
                                builder.put(
                                    key.key,
                                    SerializedValue.fromDeserializedValue(
                                        v,
                                        @Suppress("UNCHECKED_CAST") (key.serializer as KSerializer<Any>)
                                    )
                                )
                            }

                            override fun remove(key: SerializableKey<*, *>) {
                                builder.remove(key.key)
                            }
                        }

                        // A single caret position is set, carrying the zero-based line and column
                        // from lineColumn.
                        mut.set(
                            key = EditorNavigationParameters.navigationCaretPositions,
                            v = listOf(NavigationCaretPosition.LineColumn(line = line, column = column))
                        )
                        NavigationParameters(SerializableOpenMap(builder.build()))
                    }
                }

            if (navParams != null) {
                // Navigation runs asynchronously, so the "ok" result means the request was
                // started, not that navigation finished.
                pluginScope.saga {
                    navigate(navParams, ShowOpts(windowEntity = windowEntity))
                }
                Result.success("ok")
            } else {
                Result.failure(Throwable("Can't perform 'go to line' — no active file or editor"))
            }
        } ?: Result.failure(Throwable("$query doesn't match line:column pattern"))
}
