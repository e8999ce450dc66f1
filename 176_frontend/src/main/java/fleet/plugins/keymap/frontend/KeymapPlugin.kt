/*
 * Loads the keymap plugin by registering its dialogs, tab, workers, actions, schema completion and
 * data analyzers. A file gets the keymap schema either through its path or because its document
 * carries a KeymapMarker. A worker keeps these markers in step with the content of JSON documents
 * shown in visible tabs. wasMarkedAsKeymap reads the markers back when a schema is chosen.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getMediaType
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.ownerTab
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.layout.isVisible
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.Plugin.Key
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.queryNotNull
import fleet.plugins.keymap.frontend.dialog.changeDialogExt
import fleet.plugins.keymap.frontend.dialog.registerAddShortcut
import fleet.schema.common.schemaDataAnalyzer
import fleet.schema.common.schemaRootByFile
import fleet.schema.frontend.schemaCompletion
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.job

/**
 * Returns true when any document for this file address has a marker. An address with no file
 * entity, or whose file entities have no document, gives false.
 */
internal fun wasMarkedAsKeymap(fileAddress: FileAddress): Boolean {
  return entities(DocumentFileEntity.fileAddressAttr, fileAddress).mapNotNull {
    it.document
  }.any {
    entity(KeymapMarker.DocumentAttr, it) != null
  }
}

/**
 * The worker below watches only documents whose media type equals this value.
 */
internal val JsonMediaType: MediaType = MediaType("text", "json")

class KeymapPlugin : Plugin<Unit> {

  companion object : Plugin.Key<Unit>

  override val key: Key<Unit> = KeymapPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {

    changeDialogExt()

    keymapTabExt()

    keymapWorkers()

    registerAddShortcut()

    registerKeymapTabActionIds()

    gotoKeymap()

    // Any other file yields null from this provider, so it gets no keymap schema here.
    schemaRootByFile { fileAddress ->
      if (fileAddress.path.endsWith(arrayOf("keymap", "user.json")) || wasMarkedAsKeymap(fileAddress)) {
        KeymapSchemaEntity.get()
      }
      else null
    }

    schemaCompletion(KeymapEntryKind) {
      KeymapEntryCompleter
    }
    schemaCompletion(TriggerKind) {
      TriggerCompleter
    }

    schemaDataAnalyzer(BindingKind) {
      BindingDataAnalyzer
    }
    schemaDataAnalyzer(TriggerKind) {
      TriggerDataAnalyzer
    }

    // Marks visible JSON documents whose single top-level key is "keymap" as keymap files.
    worker {
      // Keeps the documents of editor layouts whose owner tab is visible and whose media type is
      // JSON. A layout with no owner tab is left out.
      val observedSet = EditorLayoutEntity.each().filter { it.ownerTab()?.isVisible() == true }
        .map { editorLayout -> editorLayout.document }.filter { document -> document.getMediaType() == JsonMediaType }
      observedSet.launchOnEach { document ->
        val contents = queryNotNull {
          document.getSyntaxes()
        }
        // debounce waits until 500 ms pass with no new value before checking. collectLatest
        // cancels a check that is still running when newer syntaxes arrive.
        contents.asValuesFlow().debounce(500.toDuration(DurationUnit.MILLISECONDS)).collectLatest { contents ->
          val viewModel = contents.map { elem -> elem.getDataAsync(currentCoroutineContext().job) }.awaitAll()
          val rootNode = symbolTree(viewModel.map { it.root() }, nodeToAspect(document))
          // Example: for {"keymap": []} the first child has exactly one child, named "keymap" with
          // its quotes, so the result is true. An empty tree, or a second key beside "keymap",
          // gives false.
          val isKeymap = rootNode.children.getOrNull(0)?.children?.singleOrNull()?.name == "\"keymap\""
          change {
            val entity = entity(KeymapMarker.DocumentAttr, document)
            // A marker is created only when none exists and deleted only when one does. This keeps
            // each document at one marker at most and skips writes when nothing changed.
            if (isKeymap && entity == null) {
              new(KeymapMarker) {
                it[KeymapMarker.DocumentAttr] = document
              }
            }
            else if (!isKeymap && entity != null) {
              delete(entity)
            }
          }
        }
      }
    }
  }
}
