/*
 * Sets up Rust support in the editor. Within load it adds a class-loader cleaner, media types, a
 * Cargo run task, language services keyed by rustId, terminal markup processors, settings and
 * completion specifics. Breakpoint support is the one piece added later. A worker waits until the
 * DAP setting holds, then contributes it through pluginScope.
 */
package fleet.language.rust

import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.common.settings.querySettingsKey
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.code.snippets.snippets
import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.quoteHandler.MultilineSingleTokenAstQuoteHandler
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.settings
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.worker
import fleet.kernel.waitFor
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.plugins.dap.common.DapSettings
import fleet.rust.common.RustPluginSettings
import fleet.rust.common.rustAnalyzerSettings
import fleet.rust.protocol.CargoRunTask
import fleet.language.rust.terminal.RsDbgMarkupProcessor
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf
import org.rust.lang.core.psi.RsElementTypes

class RustPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin key, so key returns this same singleton.
   */
  companion object : Plugin.Key<Unit>
  override val key: Plugin.Key<Unit> = RustPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // an anonymous object defined here yields the plugin's own class loader
    val classLoader = object {}::class.java.classLoader
    // The cleaner gets the loader captured above. The !! throws if the bootstrap loader was used,
    // because that loader is reported as null.
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = classLoader!!
    }
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("rs")), mediaType = MediaType("text", "rust"), languageId = rustId,
      icon = IconKeys.FileTypes.rust, displayName = "Rust", settingsContextName = "rust",
    )
    // Cargo.lock and Cargo.toml.orig are matched by exact file name and treated as TOML. No
    // language id is given, unlike the .rs registration.
    registerMediaType(fileNameMatchers = arrayOf(FileNameMatcher.Name("Cargo.lock"),
                                         FileNameMatcher.Name("Cargo.toml.orig")),
                      mediaType = MediaType("text", "toml"))

    runTasks {
      task(CargoRunTask.TYPE) {
        icon = IconKeys.FileTypes.rust
        schemaBuilder {
          object : ConfigurationType {
            override fun ObjectSchema.Context.defineSchema() {
              (schemaForType(typeOf<CargoRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
                property(it.key, it.optional, it.schema)
              }
            }

            /**
             * Returning null means new configurations get no suggested name.
             */
            override fun suggestName(): String? = null
          }
        }
      }
    }

    parser(rustId, rustParser)
    indenter(rustId, RustIndenter())
    commenter(rustId, RsCommenter())
    nodeHighlighter(rustId, ::rustNodeHighlighter)
    frontendMarkup(rustId, ::intellijDefaultFrontendMarkupHighlighter)
    semanticHighlightingMapper(rustId, RustSemanticHighlightingMapper())
    registerFleetFrontendFormatter(rustId, true,
                                   fleetFormatterApiFormatterAdapter())
    // These typing and backspace handlers are registered without rustId, unlike the enter and
    // quote handlers below.
    typingHandlers(RsRawLiteralHashesInserter)
    backspaceHandlers(RsRawLiteralHashesDeleter)
    // The unmatched-brace handler is listed first. Then there is one brace adapter each for curly
    // braces, parentheses and square brackets.
    enterHandlers(rustId,
                  RustEnterAfterUnmatchedBraceHandler(),
                  BraceHandlerAdapter(RsElementTypes.LBRACE, RsElementTypes.RBRACE),
                  BraceHandlerAdapter(RsElementTypes.LPAREN, RsElementTypes.RPAREN),
                  BraceHandlerAdapter(RsElementTypes.LBRACK, RsElementTypes.RBRACK))
    // Plain strings, byte strings and byte literals use the generic handler with their opening and
    // closing quote text. Raw and raw byte strings use RustQuoteHandler with the r or br prefix
    // instead.
    quoteHandlers(rustId,
                  MultilineSingleTokenAstQuoteHandler(RsElementTypes.STRING_LITERAL, "\""),
                  MultilineSingleTokenAstQuoteHandler(RsElementTypes.BYTE_STRING_LITERAL, "b\"", "\""),
                  RustQuoteHandler(RsElementTypes.RAW_STRING_LITERAL, "r"),
                  RustQuoteHandler(RsElementTypes.RAW_BYTE_STRING_LITERAL, "br"),
                  MultilineSingleTokenAstQuoteHandler(RsElementTypes.BYTE_LITERAL, "b'", "'"))

    nodeAspects(RustPluginLoadClosure4)
    snippets(rustId, RustPluginLoadClosure5)

    // Five processors are registered in all. The last is a lambda that builds a new
    // RsDbgMarkupProcessor each time it is invoked.
    terminalMarkupProcessor(RustPluginLoadClosure6)
    terminalMarkupProcessor(RustPluginLoadClosure7)
    terminalMarkupProcessor(RustPluginLoadClosure8)
    terminalMarkupProcessor(RustPluginLoadClosure9)
    terminalMarkupProcessor { RsDbgMarkupProcessor() }

    settings {
      // Every rust-analyzer setting is exposed, followed by the option that linearizes writes and
      // highlighting.
      rustAnalyzerSettings.values.forEach {
        setting(it)
      }
      setting(RustPluginSettings.linearizeWritesAndHighlighting)
    }

    installCompletionPopupSpecifics(rustId, RustCompletionPopupSpecifics)

    // Breakpoints for Rust are registered once DAP support is enabled (the settings are parsed after the plugins load).
    worker {
      // The worker suspends here until the DAP setting query returns true. The contribution below
      // then runs once for this worker.
      waitFor { querySettingsKey(DapSettings.dapSupportEnabled) }
      // This contributes through the pluginScope passed to load, because this block runs in the
      // worker after the wait rather than directly in load.
      pluginScope.contribute {
        new(LanguageBreakpointSupport) {
          it[LanguageBreakpointSupport.languageIdAttr] = rustId
        }
      }
    }
  }
}
