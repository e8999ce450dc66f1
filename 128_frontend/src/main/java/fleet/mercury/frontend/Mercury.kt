/*
 * Wires Swift support into the frontend: media types, the language id, a lazily built marker
 * parser, and an Xcode toolchain settings entry. The parser's lexer comes from
 * swiftParserDefinition, so the first parser use also fixes the project root used for the Swift
 * version setting. The Xcode descriptor turns a chosen folder into an XcodeRuntime and posts a
 * warning for unsupported versions. saveOnTabFocusChange saves Swift documents whose tabbed editor
 * has lost focus.
 */
package fleet.mercury.frontend

import fleet.api.OpenMode
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.intellij.openapi.util.Version
import fleet.com.jetbrains.swift.SwiftCompilerSettings
import fleet.com.jetbrains.swift.parser.SwiftParserDefinition
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.mediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.frontend.document.saveFileInvokeHooks
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.ownerTab
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.mercury.common.XcodeRuntime
import fleet.mercury.common.toToolchainDescriptions
import fleet.mercury.common.xcodeRuntimesSettingKey
import fleet.mercury.frontend.highlighting.SwiftHighlightingLexerExtender
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.mercury.protocol.isSupported
import fleet.mercury.protocol.normalizeXcodePath
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor
import fleet.util.singleOrNullOrThrow

internal val SwiftMediaType = MediaType("text", "swift")

const val SwiftExtension = "swift"

const val KotlinExtension = "kt"

val SwiftId: LanguageId = LanguageId("swift")

internal val JsonMediaType = MediaType("text", "json")

/**
 * Built on first access; the lexer lambda asks swiftParserDefinition for a fresh lexer on each
 * call, and its first use triggers that definition's own lazy setup.
 */
val swiftParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(
    SwiftParser(),
    { swiftParserDefinition.createLexer(null) },
    true,
    swiftParserDefinition.whitespaceTokens,
    swiftParserDefinition.commentTokens,
    SwiftHighlightingLexerExtender
  )
}

internal val swiftParserDefinition by lazy {
  // The project root is resolved once, when the definition is first created
  val projectRoot = SharedProjectRootEntity.all().firstOrNull()?.fileAddress
  // The provider re-reads the swiftVersion setting each time it is called instead of capturing a
  // value now, but always for the root found at creation, which is null when no shared root
  // exists.
  SwiftCompilerSettings.setSwiftVersionProvider {
    Version.parseVersion(querySettingsKey(swiftVersion, projectRoot))
  }
  SwiftParserDefinition()
}

/** The same, on the plugin's contribution scope, as the plugin's load calls it. */
@JvmName("createXcodeToolchainDescriptorInScope")
internal fun ContributionScope.createXcodeToolchainDescriptor() {
  createXcodeToolchainDescriptor(this)
}

internal fun createXcodeToolchainDescriptor(contributionScope: ContributionScope) {
  contributionScope.toolchainSettingsDescriptor(
    key = XCODE_TOOLCHAIN_KEY,
    group = SettingsGroup.Subgroup("Xcode", SettingsGroups.TOOLCHAINS),
    name = "Installation",
  ) {
    addButtonText = "Add Xcode Installation…"
    presenter { descr ->
      val title = if (descr.properties.isSupported) {
        descr.name
      }
      else {
        "${descr.name} (UNSUPPORTED)"
      }
      this.title = title
    }
    useSettingsKey(xcodeRuntimesSettingKey) { address: FileAddress ->
      val path = normalizeXcodePath(address.path).joinToString()
      val fs = Filesystem.query(address.hostId).first()
      val runtimes = listOf(XcodeRuntime(path, null))
      // An empty description list makes the lambda return null, so no runtime is stored for this
      // address.
      val description = runtimes.toToolchainDescriptions(fs).singleOrNullOrThrow() ?: return@useSettingsKey null
      // The warning does not stop the runtime from being returned below.
      if (!description.properties.isSupported) {
        reportUnsupported()
      }
      // A blank description name is stored as null rather than as an empty string.
      XcodeRuntime(path, description.name.ifEmpty { null })
    }
  }
}

private suspend fun reportUnsupported() {
  // The notification is created inside a change block, as the kernel needs for entity writes.
  change {
    createSimpleNotificationWithText(
      category = commonCategory,
      caption = "Unsupported Xcode version",
      icon = NotificationIcon.warning,
      text = "This version of Xcode is not supported.")
  }
}

internal suspend fun saveOnTabFocusChange() {
  // Reactive query: only editors that sit in a tab, are not focused and hold a Swift document
  // reach launchOnEach, and documents without a file entity are skipped by the safe call.
  EditorLayoutEntity.each()
    .filter { it.ownerTab() != null }
    .filter { !it.editor.focused }
    .map { it.document }
    .filter { it.mediaType == SwiftMediaType }
    .launchOnEach { document: DocumentEntity ->
      document.documentFileEntity?.let { document.saveFileInvokeHooks(it, OpenMode.Existing, false, true) }
    }
}
