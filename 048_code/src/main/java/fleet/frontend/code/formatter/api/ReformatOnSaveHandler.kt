package fleet.frontend.code.formatter.api

import fleet.frontend.code.formatter.impl.FormatterChoosingByDocumentContext
import fleet.frontend.code.formatter.impl.reformattedNew
import fleet.frontend.code.formatter.impl.suitableFormatterDescriptorForDocument
import fleet.frontend.document.AsyncOnSaveEventHandler
import fleet.frontend.document.OnSaveCommand
import fleet.kernel.plugins.PluginScope

/**
 * Reformats a saved document when reformat-on-save is on for its file; an implicit reformat shows
 * no dialogs. Returns whether the document was reformatted.
 */
internal class ReformatOnSaveHandler(private val pluginScope: PluginScope) : AsyncOnSaveEventHandler {
  override suspend fun onAfterDocumentSaved(command: OnSaveCommand): Boolean {
    if (!command.documentFile.isReformatOnSaveEnabled()) return false
    val applicableFormatters = suitableFormatterDescriptorForDocument(FormatterChoosingByDocumentContext(command.document))
    return reformattedNew(command.document, ReformatMode.Implicit, applicableFormatters, pluginScope)
  }
}
