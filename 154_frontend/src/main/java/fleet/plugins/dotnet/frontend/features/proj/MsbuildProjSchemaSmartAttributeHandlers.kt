/*
 * Provides smart completion for attributes in MSBuild project XML: language versions, target
 * frameworks, package ids and versions, and project references. Each handler reaches a project
 * completion service through withMsBuildProjectCompletionService, which returns null when there is
 * no file address, no service, or no attached project. In that case the language and framework
 * handlers fall back to the built-in lists, while the package and reference handlers return
 * noXmlCompletion. Package results arrive over a channel and become a buffered flow of items; the
 * other handlers build one fixed, unfiltered list.
 */
package fleet.plugins.dotnet.frontend.features.proj

import andel.text.TextRange

import fleet.api.FileAddress
import fleet.api.SourceRange
import fleet.api.codeinsight.FileTypesProtocolIcons
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.getLocationFileAddress
import fleet.common.document.location
import fleet.common.services.getProjectRoots
import fleet.common.services.singleService
import fleet.common.topology.all
import fleet.kernel.withEntities
import fleet.language.xml.xmlAttribute
import fleet.language.xml.xmlAttributeValueNode
import fleet.language.xml.xmlAttributeValueText
import fleet.language.xml.xmlIncludingTagNode
import fleet.language.xml.xmlTagAttributeValue
import fleet.plugins.dotnet.common.getPrimaryDotnetProjectRoot
import fleet.plugins.dotnet.common.api.AddReferenceItemStatus
import fleet.plugins.dotnet.common.api.FrameworkItem
import fleet.plugins.dotnet.common.api.LangVersionItem
import fleet.plugins.dotnet.common.api.MsBuildProjectCompletionApi
import fleet.plugins.dotnet.common.api.MsBuildProjectCompletionResponse
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.daemon.DaemonApi.InvokeCompletion
import fleet.protocol.code.daemon.DaemonApi.NavigateAction
import fleet.protocol.code.daemon.DaemonApi.SetCaretSelection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flatMapConcat

/**
 * Returns the service's language versions, or frontendLangVersions whenever the service helper
 * yields null.
 */
suspend fun getLangVersions(editor: EditorEntity): List<LangVersionItem> {
  return withMsBuildProjectCompletionService(editor) { service, filePath ->
    service.getAvailableProjectLanguageVersions(filePath)
  } ?: frontendLangVersions
}

suspend fun getTargetFrameworkVersions(editor: EditorEntity): List<FrameworkItem> {
  return withMsBuildProjectCompletionService(editor) { service, filePath ->
    service.getAvailableTargetFrameworks(filePath)
  } ?: frontendTargetFrameworks
}

/**
 * Each item replaces the completion prefix, shows the version description as its type, and is
 * scored by dummyMatchingScore against the whole selection text rather than the prefix.
 */
internal suspend fun langVersionDataSmartHandler(editor: EditorEntity, selection: CompletionSelection): XmlCompletionResult {
  return notFilteredXmlCompletionResult(items = getLangVersions(editor).map { langVersion ->
    completionItem(
      insertText = langVersion.languageId,
      selectionLength = selection.completionPrefix.length,
      matchingScore = dummyMatchingScore(langVersion.languageId, selection.text),
      type = langVersion.description,
      prefix = selection.completionPrefix,
    )
  })
}

internal suspend fun singleTargetFrameworkDataSmartHandler(editor: EditorEntity, selection: CompletionSelection): XmlCompletionResult {
  return notFilteredXmlCompletionResult(items = getTargetFrameworkVersions(editor).map { frameworkVersion ->
    completionItem(
      insertText = frameworkVersion.frameworkId,
      selectionLength = selection.completionPrefix.length,
      prefix = selection.completionPrefix,
    )
  })
}

/**
 * Completes one entry inside a semicolon-separated framework list, replacing only the text of the
 * entry that holds the caret.
 */
internal suspend fun multipleTargetFrameworkDataSmartHandler(editor: EditorEntity, selection: CompletionSelection): XmlCompletionResult {
  val frameworks = getTargetFrameworkVersions(editor)
  val completionPrefix = selection.completionPrefix
  // With no ';', or a single trailing one such as "net6.0;", the value counts as one entry and the
  // prefix is replaced exactly as in the single-framework handler.
  if (selection.text.count { it == ';' } == 0 || (selection.text.count { it == ';' } == 1 && selection.text.endsWith(';'))) {
    return notFilteredXmlCompletionResult(items = frameworks.map { frameworkVersion ->
      completionItem(
        insertText = frameworkVersion.frameworkId,
        selectionLength = completionPrefix.length,
        prefix = completionPrefix,
      )
    })
  }
  // offset walks the document offsets of the text, and currentSelectionStart tracks the start of
  // the entry that contains the caret.
  var offset = selection.startOffset
  var currentSelectionStart = offset
  // find the framework entry under the caret
  for ((i, c) in selection.text.withIndex()) {
    if (c == ';') {
      // Trace: text "net6.0;net7" at startOffset 10 with the caret at 19. The ';' at index 6 maps
      // to 16, which is before 19, so currentSelectionStart becomes 17. No ';' follows, so offset
      // ends at 21. A ';' at or after the caret stops the loop with offset on that ';'.
      if (i + selection.startOffset >= selection.caretOffset) {
        break
      } else {
        currentSelectionStart = offset + 1
      }
    }
    offset++
  }
  // In the trace, selectionLength is 19 - 17 = 2, and customOffset is the entry's end (21), not
  // the caret.
  return notFilteredXmlCompletionResult(items = frameworks.map { frameworkVersion ->
    completionItem(
      insertText = frameworkVersion.frameworkId,
      selectionLength = (selection.caretOffset - currentSelectionStart).toInt(),
      prefix = completionPrefix,
    )
  }, customOffset = offset)
}

internal suspend fun packageReferenceIncludeAttributeSmartHandler(
  editor: EditorEntity,
  selection: CompletionSelection,
): XmlCompletionResult {
  // The whole selection text is the package search query; without a service no completion is
  // offered.
  val channel = withMsBuildProjectCompletionService(editor) { service, filePath ->
    service.getPackages(filePath, selection.text)
  } ?: return noXmlCompletion

  val root = getRoot(editor.document)
  // The Version attribute of the tag that encloses the caret decides, per item, how the caret
  // moves into the version after insertion.
  val versionAttributeNode = root?.leafByOffset(selection.caretOffset)?.xmlIncludingTagNode()?.xmlAttribute("Version")
  // flatMapConcat emits each channel batch in arrival order, and buffer lets batches be produced
  // while earlier items are still being collected.
  return XmlCompletionResult(channel.channel.toFlow().flatMapConcat { items ->
    items.items.map { packageId ->
      toPackageCompletionItem(packageId, selection, editor, versionAttributeNode)
    }.asFlow()
  }.buffer())
}

/**
 * Picks the follow-up by the Version attribute's state: absent, present with an empty value, or
 * present with text.
 */
fun toPackageCompletionItem(
  name: String,
  selection: CompletionSelection,
  editor: EditorEntity,
  versionAttribute: SyntaxNode?,
): CompletionItem =
  when (versionAttribute) {
    // With no Version attribute, the target text appends the opening of a Version attribute and
    // the caret value after the name, then completion is invoked again.
    null -> {
      val dot = "\" Version=\""
      val targetText = "$name$dot$caret"
      codeActionCompletion(
        insertText = name,
        targetText = targetText,
        selectionLength = selection.completionPrefix.length,
        iconUrl = FileTypesProtocolIcons.Nuget,
        prefix = selection.completionPrefix,
        actions = listOf(InvokeCompletion)
      )
    }
    else -> {
      val vertionAttributeValue = versionAttribute.xmlAttributeValueNode()
      // The value exists but is empty: only the name is inserted, the caret is shifted by
      // relativeCaretOffset, and completion is invoked again. The !! throws if the value node
      // lacks the matched child.
      if (vertionAttributeValue != null && versionAttribute.xmlAttributeValueText()?.isEmpty() == true) {
        val startOfAttributeValue = vertionAttributeValue.findFirstChild(MsbuildProjSchemaSmartAttributeHandlersToPackageCompletionItemStartOfAttributeValueClosure)!!
        // If the value's opening ends after the caret, inserting the name pushes it right, so
        // name.length is added. Example: end 50, caret 40, name "Foo" gives 13. Otherwise the
        // difference is used as is.
        val relativeCaretOffset = if (startOfAttributeValue.endOffset > selection.caretOffset) {
          startOfAttributeValue.endOffset - selection.caretOffset + name.length
        }
        else startOfAttributeValue.endOffset - selection.caretOffset
        codeActionCompletion(
          name,
          name,
          selection.completionPrefix.length,
          FileTypesProtocolIcons.Nuget,
          relativeCaretOffset,
          "",
          selection.completionPrefix,
          0L,
          listOf(InvokeCompletion),
        )
      } else {
        // For a non-empty value, range spans the text between the value's start and end children.
        // The item navigates there, selects that text and reinvokes completion, so the existing
        // version can be overwritten.
        val range = vertionAttributeValue?.run {
          val startOfAttributeValue = findFirstChild(MsbuildProjSchemaSmartAttributeHandlersToPackageCompletionItemStartOfAttributeValueClosure2)!!
          val endOfAttributeValueText = findFirstChild(MsbuildProjSchemaSmartAttributeHandlersToPackageCompletionItemEndOfAttributeValueTextClosure)!!
          editor.toPackageCompletionItemSelection(startOfAttributeValue.endOffset, endOfAttributeValueText.startOffset)
        }
        // range is null only when the value node is missing; then a plain item replaces the whole
        // selection text.
        range?.let {
          codeActionCompletion(
            name,
            name,
            selection.completionPrefix.length,
            FileTypesProtocolIcons.Nuget,
            0L,
            "",
            selection.completionPrefix,
            0L,
            listOf(
              NavigateAction(it),
              SetCaretSelection(it),
              InvokeCompletion
            ),
          )
        } ?: completionItem(
          insertText = name,
          selectionLength = selection.length,
          iconUrl = FileTypesProtocolIcons.Nuget,
          prefix = selection.text,
        )
      }
    }
  }

/**
 * The package name is the Include attribute of the enclosing tag. With no name or no service, no
 * completion is offered.
 */
internal suspend fun packageVersionAttributeSmartHandler(editor: EditorEntity, selection: CompletionSelection): XmlCompletionResult {
  val root = getRoot(editor.document)
  val packageName = root?.leafByOffset(selection.caretOffset)?.xmlIncludingTagNode()?.xmlTagAttributeValue("Include")
                    ?: return noXmlCompletion
  val channel = withMsBuildProjectCompletionService(editor) { service, filePath ->
    service.getPackageVersions(filePath, packageName)
  } ?: return noXmlCompletion
  return XmlCompletionResult(channel.channel.toFlow().flatMapConcat { items ->
    items.items.map {
      completionItem(
        insertText = it.version,
        selectionLength = selection.length,
        priority = versionMatchingScore(it.version, selection.text, it.isPrerelease),
        type = if (it.isPrerelease) "prerelease" else "",
        prefix = selection.text,
      )
    }.asFlow()
  }.buffer())
}

/**
 * Lists the service's project references, ranked and labelled by the status of each reference.
 */
internal suspend fun projectReferenceIncludeAttributeSmartHandler(editor: EditorEntity, selection: CompletionSelection): XmlCompletionResult {
  val references = withMsBuildProjectCompletionService(editor) { service, filePath ->
    service.getProjectReferences(filePath)
  } ?: return noXmlCompletion
  val actualSelectionPrefixLength = selection.completionPrefix.length
  return notFilteredXmlCompletionResult(references.map { reference ->
    val priority = when (reference.status) {
      // ExistingLibrary ranks 0, None ranks -1, and every other status ranks 1.
      AddReferenceItemStatus.ExistingLibrary -> 0
      AddReferenceItemStatus.None -> -1
      else -> 1
    }
    val type = when (reference.status) {
      AddReferenceItemStatus.ExistingLibrary -> "Existing library"
      AddReferenceItemStatus.ProjectWillAddCircular -> "Circular"
      AddReferenceItemStatus.AlreadyAdded -> "Added"
      AddReferenceItemStatus.ReferenceToSelf -> "Self reference"
      AddReferenceItemStatus.Missing -> "Missing"
      AddReferenceItemStatus.IncompatibleFramework -> "Incompatible"
      AddReferenceItemStatus.None -> ""
    }
    completionItem(
      insertText = reference.presentation.replace("<", "").replace(">", ""),
      selectionLength = actualSelectionPrefixLength,
      priority = priority,
      iconUrl = if (reference.status == AddReferenceItemStatus.None) FileTypesProtocolIcons.DotnetProject else null,
      type = type,
      details = reference.path,
      prefix = selection.completionPrefix,
    )
  })
}

/**
 * Up to five numeric components are weighted. Example: "1.2.3" gives 100000+20000+3000 = 123000,
 * and prefix "1." doubles it to 246000. Prerelease subtracts 1, and the result is negated. In
 * "1.0.0-beta", "0-beta" fails toIntOrNull and is dropped by mapNotNull, so only [1,0] count. An
 * empty prefix always doubles, since every string starts with it.
 */
private fun versionMatchingScore(version: String, prefix: String, isPrerelease: Boolean): Int {
  val subversions = version.split('.').mapNotNull { it.toIntOrNull() }.toList()
  var score = 0
  if (subversions.isNotEmpty()) {
    score += 100_000 * subversions[0]
  }
  if (subversions.size >= 2) {
    score += 10_000 * subversions[1]
  }
  if (subversions.size >= 3) {
    score += 1_000 * subversions[2]
  }
  if (subversions.size >= 4) {
    score += 100 * subversions[3]
  }
  if (subversions.size >= 5) {
    score += 10 * subversions[4]
  }
  if (version.startsWith(prefix)) {
    score *= 2
  }
  else if (version.contains(prefix)) {
    score++
  }
  score += if (isPrerelease) -1 else 0
  return -score
}

/**
 * Returns null when the document has no file address. With a primary .NET root, it uses the single
 * service bound to that root and runs the action through the closure object inside the provider's
 * entity context. Otherwise it takes the first registered service and keeps the value only when
 * the project is attached.
 */
internal suspend fun <T> withMsBuildProjectCompletionService(
  editor: EditorEntity,
  action: suspend CoroutineScope.(MsBuildProjectCompletionApi, FileAddress) -> MsBuildProjectCompletionResponse<T>
): T? {
  val file = editor.document.getLocationFileAddress() ?: return null
  val primaryRoot = editor.document.getProjectRoots().getPrimaryDotnetProjectRoot()

  return withEntities(editor) {
    if (primaryRoot != null) {
      val service = singleService(MsBuildProjectCompletionApi, primaryRoot) ?: return@withEntities null
      withEntities(service.provider, MsbuildProjSchemaSmartAttributeHandlersWithMsBuildProjectCompletionServiceClosure2x1(action, service, file))
    }
    else {
      val service = all(MsBuildProjectCompletionApi).firstOrNull() ?: return@withEntities null
      val result = action(service.api, file)
      if (result.isProjectAttached) result.value
      else null
    }
  }
}

/**
 * Fallback language versions, newest first, followed by the symbolic values.
 */
private val frontendLangVersions = listOf(
  LangVersionItem("12", "C# 12"),
  LangVersionItem("11", "C# 11"),
  LangVersionItem("10", "C# 10"),
  LangVersionItem("9", "C# 9"),
  LangVersionItem("8", "C# 8"),
  LangVersionItem("7.3", "C# 7.3"),
  LangVersionItem("7.2", "C# 7.2"),
  LangVersionItem("7.1", "C# 7.1"),
  LangVersionItem("6", "C# 6"),
  LangVersionItem("5", "C# 5"),
  LangVersionItem("4", "C# 4"),
  LangVersionItem("3", "C# 3"),
  LangVersionItem("ISO-2", "C# 2"),
  LangVersionItem("ISO-1", "C# 1"),
  LangVersionItem("default", ""),
  LangVersionItem("latest", ""),
  LangVersionItem("latestmajor", ""),
  LangVersionItem("preview", ""),
)

/**
 * Takes the first fallback entry, so it is "12".
 */
val defaultLangLevel: String = frontendLangVersions.first().languageId

/**
 * Fallback framework ids, used when the service helper yields null.
 */
private val frontendTargetFrameworks = listOf(
  FrameworkItem("net7.0"),
  FrameworkItem("net6.0"),
  FrameworkItem("net5.0"),
  FrameworkItem("netstandard2.1"),
  FrameworkItem("netstandard2.0"),
  FrameworkItem("netstandard1.7"),
  FrameworkItem("netstandard1.6"),
  FrameworkItem("netstandard1.5"),
  FrameworkItem("netstandard1.4"),
  FrameworkItem("netstandard1.3"),
  FrameworkItem("netstandard1.2"),
  FrameworkItem("netstandard1.1"),
  FrameworkItem("netstandard1.0")
)

/**
 * Builds a SourceRange in this editor's document between the two offsets.
 */
private fun EditorEntity.toPackageCompletionItemSelection(from: Long, to: Long) = SourceRange(document.location(), TextRange(from, to))
