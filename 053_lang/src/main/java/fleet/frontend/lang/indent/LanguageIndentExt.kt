package fleet.frontend.lang.indent

import fleet.frontend.editor.editorPasteProcessor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/** Indenting shared by all languages: pasted text is reindented to what the document's language wants. */
fun ContributionScope.languageIndentExt(pluginScope: PluginScope) {
  editorPasteProcessor(indentPasteProcessor(pluginScope))
}
