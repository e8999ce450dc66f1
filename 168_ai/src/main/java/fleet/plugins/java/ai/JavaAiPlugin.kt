/*
 * Adds Java support to the AI frontend. When the plugin loads, it registers two things under the
 * Java language id. The first is a syntax-tree context collector assembled from class, field and
 * method node collectors, all keyed on Java element types. The second is a regex producer for
 * finding Java declarations by name.
 */
package fleet.plugins.java.ai

import fleet.ai.frontend.api.AbstractSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultClassSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultFieldSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultFunctionSyntaxTreeNodeCollector
import fleet.ai.frontend.api.grammaticRegExpProducer
import fleet.ai.frontend.api.syntaxTreeContextCollector
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.java.javaId

class JavaAiPlugin : Plugin<Unit> {
  /**
   * The plugin's key is its own companion object, so lookups by JavaAiPlugin resolve to this
   * plugin.
   */
  override val key: Plugin.Key<Unit> = JavaAiPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The lambda receives the surrounding context collector. Only the class collector is handed it
    // back. The others are configured solely by element-type lists.
    syntaxTreeContextCollector(javaId) { contextCollector ->
      listOf<AbstractSyntaxTreeNodeCollector<IElementType>>(
        DefaultClassSyntaxTreeNodeCollector(
          syntaxTreeContextCollector = contextCollector,
          tokenTypesContainingClass = listOf(
            JavaElementType.CLASS
          ),
          classInternalChildWithStartingLineOfDeclarationElements = listOf(
            JavaTokenType.LBRACE
          )
        ),
        DefaultFieldSyntaxTreeNodeCollector(tokenTypesContainingField = listOf(JavaElementType.FIELD)),
        DefaultFunctionSyntaxTreeNodeCollector(
          listOf(
            JavaElementType.METHOD
          ), listOf(
            JavaElementType.BASIC_THROWS_LIST
          )
        )
      )
    }
    // This is registered under the same javaId as the collector above, so both contributions apply
    // to the same language.
    grammaticRegExpProducer(javaId, JavaGrammaticRegExpProducer())
  }

  companion object : Plugin.Key<Unit>
}
