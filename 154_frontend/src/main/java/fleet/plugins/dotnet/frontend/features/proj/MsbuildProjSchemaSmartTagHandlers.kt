/*
 * Builds code-completion items for MSBuild project files that set the language version, target
 * framework or output type, or that add project and package references. Three entry handlers serve
 * a caret in the Project body, in a PropertyGroup or in an ItemGroup. Each one finds the Project
 * tag in the editor's syntax tree, collects nullable items and drops the nulls before returning an
 * unfiltered result. Each item takes one of three routes. If a property tag already exists, the
 * caret moves into its value and completion is reopened. If the tag is missing, a one-line tag is
 * inserted at the caret or into an existing group. If no suitable group exists, a whole new
 * PropertyGroup or ItemGroup is inserted into Project.
 */
package fleet.plugins.dotnet.frontend.features.proj

import andel.text.Text
import andel.text.TextRange

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.api.codeinsight.FileTypesProtocolIcons
import fleet.api.codeinsight.PluginProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.frontend.lang.astAtOffset
import fleet.language.xml.xmlFistTag
import fleet.plugins.dotnet.frontend.features.proj.MsbuildCompletionTexts.addPackageReference
import fleet.plugins.dotnet.frontend.features.proj.MsbuildCompletionTexts.addProjectReference
import fleet.plugins.dotnet.frontend.features.proj.MsbuildCompletionTexts.setLanguageVersion
import fleet.plugins.dotnet.frontend.features.proj.MsbuildCompletionTexts.setOutputType
import fleet.plugins.dotnet.frontend.features.proj.MsbuildCompletionTexts.setTargetFramework
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.daemon.DaemonApi

/**
 * Element names used both to look up tags and to build templates; TargetFrameworks is only ever
 * searched for, never inserted.
 */
private val LangVersion = "LangVersion"
private val OutputType = "OutputType"
private val TargetFramework = "TargetFramework"
private val TargetFrameworks = "TargetFrameworks"
private val ProjectReference = "ProjectReference"
private val PackageReference = "PackageReference"

/**
 * Offers up to five items for a caret in the Project body: three property setters that work from
 * the PropertyGroup and two reference adders that work from the ItemGroups. Returns
 * noXmlCompletion when no AST node is found at document offset 0 or when there is no Project tag.
 */
suspend fun inProjectHandler(
  editor: EditorEntity,
  selection: CompletionSelection,
): XmlCompletionResult {
  val root = getRoot(editor)
  // The node is taken at document offset 0, not at the caret; its text goes to the property
  // setters, while the reference adders use the document's full text.
  val completionPosition = editor.document.astAtOffset(0)
  val text = completionPosition?.text ?: return noXmlCompletion
  val projectTag = root?.firstChild()?.xmlFistTag("Project") ?: return noXmlCompletion
  // Only the PropertyGroup found here is considered; when it is null, each setter offers a new
  // PropertyGroup instead.
  val propertyGroup = projectTag.xmlFistTag("PropertyGroup")
  // Every ItemGroup is kept so the reference adders can prefer one that already holds the same
  // kind of reference.
  val itemGroups = projectTag.findTags("ItemGroup")

  // Setters that return null, for example when a tag's body bounds cannot be found, are dropped by
  // filterNotNull, so the list can hold fewer than five items.
  return notFilteredXmlCompletionResult(listOf(
    setLanguageVersionCompletionItem(editor, selection, text, projectTag, propertyGroup),
    setTargetFrameworkCompletionItem(editor, selection, text, projectTag, propertyGroup),
    setOutputTypeCompletionItem(editor, selection, text, projectTag, propertyGroup),
    addProjectReferenceCompletionItem(editor, selection, projectTag, itemGroups),
    addPackageReferenceCompletionItem(editor, selection, projectTag, itemGroups),
  ).filterNotNull())
}

/**
 * Works only when the Project has a PropertyGroup; without one it returns an empty, unfiltered
 * result rather than noXmlCompletion. Missing tags are inserted at the caret, not appended to the
 * group.
 */
suspend fun inPropertyGroupHandler(
  editor: EditorEntity,
  selection: CompletionSelection,
): XmlCompletionResult {
  val root = getRoot(editor)
  val projectTag = root?.firstChild()?.xmlFistTag("Project") ?: return noXmlCompletion
  val propertyGroup = projectTag.xmlFistTag("PropertyGroup")
  val languageVersionTag = propertyGroup?.xmlFistTag(LangVersion)
  val targetFrameworkTag = propertyGroup?.xmlFistTag(TargetFramework)
  val multiTargetFrameworkTag = propertyGroup?.xmlFistTag(TargetFrameworks)
  val outputTypeTag = propertyGroup?.xmlFistTag(OutputType)
  val completionList = ArrayList<CompletionItem>()

  if (propertyGroup != null) {
    val languageVersionCompletion = if (languageVersionTag == null) {
      addTagAtPositionCompletionItem(selection, setLanguageVersion, LangVersion, FileTypesProtocolIcons.cSharp)
    }
    else {
      selectTagValueAndRaiseCompletion(setLanguageVersion, editor, selection,
                                       languageVersionTag, FileTypesProtocolIcons.cSharp)
    }
    // Either TargetFramework or TargetFrameworks counts as present, so a new TargetFramework tag
    // is offered only when both are absent.
    val targetFrameworkCompletion = if (targetFrameworkTag == null && multiTargetFrameworkTag == null) {
      addTagAtPositionCompletionItem(selection, setTargetFramework, TargetFramework,
                                     PluginProtocolIcons.dotnet)
    }
    else {
      // When both tags exist, the single-target tag wins here; the !! holds because this branch is
      // reached only when at least one of them is non-null.
      selectTagValueAndRaiseCompletion(setTargetFramework, editor,
                                       selection,
                                       targetFrameworkTag ?: multiTargetFrameworkTag!!,
                                       PluginProtocolIcons.dotnet)
    }
    val outputTypeCompletion = if (outputTypeTag == null) {
      addTagAtPositionCompletionItem(selection, setOutputType, OutputType,
                                     PluginProtocolIcons.dotnet)
    }
    else {
      selectTagValueAndRaiseCompletion(setOutputType, editor, selection,
                                       outputTypeTag, PluginProtocolIcons.dotnet)
    }
    completionList.apply {
      languageVersionCompletion?.let { this.add(it) }
      targetFrameworkCompletion?.let { this.add(it) }
      outputTypeCompletion?.let { this.add(it) }
    }
  }
  return notFilteredXmlCompletionResult(completionList)
}

/**
 * Offers reference items only for the ItemGroup whose range contains the caret, with both bounds
 * inclusive: for a group spanning 40..90, carets at 40 and 90 match but 91 does not. No containing
 * group means no completion.
 */
suspend fun inItemGroupHandler(
  editor: EditorEntity,
  selection: CompletionSelection,
): XmlCompletionResult {
  val root = getRoot(editor)
  val projectTag = root?.firstChild()?.xmlFistTag("Project") ?: return noXmlCompletion
  val thisGroup = projectTag.findTags("ItemGroup").firstOrNull { it.startOffset <= selection.caretOffset && it.endOffset >= selection.caretOffset }
  if (thisGroup == null) {
    return noXmlCompletion
  }
  val addProjItem = addProjectReferenceCompletionItem(selection, editor, thisGroup)
  val addReferenceItem = addPackageReferenceCompletionItem(selection, editor, thisGroup)
  return notFilteredXmlCompletionResult(listOf(addProjItem, addReferenceItem).filterNotNull())
}

/**
 * Marker placed in every template at the point where the caret is meant to land after insertion.
 */
val caret = "<caret>"

/**
 * Produces <ProjectReference Include="<caret>"/>, which leaves the caret inside the empty Include
 * value.
 */
val addProjectReferenceTemplate = """<${ProjectReference} Include="$caret"/>"""

/**
 * Inserts a ProjectReference line into the given ItemGroup through the shared multiline-insertion
 * helper; it shares its name with the four-argument overload, and the two are told apart by
 * parameter order and types.
 */
private fun addProjectReferenceCompletionItem(
  selection: CompletionSelection,
  editor: EditorEntity,
  thisGroup: SyntaxNode, //ItemGroup
): CompletionItem? = insertContentIntoMultilineTagCompletionItem(editor.document, selection, editor.document.text, thisGroup,
                                                                addProjectReference,
                                                                FileTypesProtocolIcons.dotnetProject,
                                                                addProjectReferenceTemplate)


/**
 * Single-line variant: the tag name becomes <tag><caret></tag> (LangVersion gives
 * <LangVersion><caret></LangVersion>), which is then inserted into parentTag.
 */
private fun insertSingleLineTagIntoTagCompletionItem(
  document: DocumentEntity,
  selection: CompletionSelection,
  text: Text,
  parentTag: SyntaxNode,
  label: String,
  tag: String,
  icon: ProtocolIcon,
): CompletionItem? {
  return insertContentIntoMultilineTagCompletionItem(document, selection,
                                                     text,
                                                     parentTag,
                                                     label,
                                                     icon,
                                                     "<$tag>$caret</$tag>")
}

/**
 * Inserts no text; it moves the caret into an existing tag's value and reopens completion there so
 * a new value can be picked. Returns null when either the body start or the end-tag start cannot
 * be found.
 */
private fun selectTagValueAndRaiseCompletion(
  name: String,
  editor: EditorEntity,
  selection: CompletionSelection,
  tag: SyntaxNode,
  icon: ProtocolIcon,
): CompletionItem? {
  val bodyStart = tag.findTagBodyStart() ?: return null
  val bodyEnd = tag.findTagBodyEndTagStart() ?: return null

  val offset = bodyEnd.startOffset
  // Position of the closing tag relative to the caret: with the caret at 100 and the closing tag
  // starting at 130, this is 30. The same value is passed for both offset arguments below.
  val relativeInsertOffset = offset - selection.caretOffset
  // An empty body (start equal to the end-tag start) has nothing to select, so only completion is
  // invoked; otherwise the current value is navigated to and selected so that typing replaces it.
  val additionalAction = if (bodyStart.startOffset == bodyEnd.startOffset) emptyList()
  else {
    val location = SourceRange(editor.document.location() as FileDescriptor, TextRange(bodyStart.startOffset, bodyEnd.startOffset))
    listOf(DaemonApi.NavigateAction(location), DaemonApi.SetCaretSelection(location))
  }
  // Empty text is inserted while the typed prefix length is still passed; InvokeCompletion is
  // appended last so it follows any navigation and selection.
  return codeActionCompletion(name, "",
                              selection.completionPrefix.length,
                              icon, relativeInsertOffset,
                              "", selection.completionPrefix, relativeInsertOffset,
                              additionalAction + listOf(DaemonApi.InvokeCompletion))
}

/**
 * Inserts a fresh <tag><caret></tag> at the caret, covering the length of the typed prefix, then
 * reopens completion inside the new tag; unlike the other helpers it never returns null.
 */
private fun addTagAtPositionCompletionItem(
  selection: CompletionSelection,
  label: String,
  tag: String,
  icon: ProtocolIcon,
): CompletionItem.DeclarativeInsert {
  val insertedText = "<$tag>$caret</$tag>"
  return codeActionCompletion(label,
                              insertedText,
                              selection.completionPrefix.length,
                              icon,
                              searchTag = selection.completionPrefix,
                              codeActions = listOf(DaemonApi.InvokeCompletion))
}

/**
 * Same shape as the ProjectReference template plus an empty Version attribute; the caret lands in
 * Include.
 */
val addPackageReferenceTemplate = """<${PackageReference} Include="${caret}" Version=""/>"""
/**
 * Inserts a PackageReference line into the given ItemGroup, using the NuGet icon.
 */
private fun addPackageReferenceCompletionItem(
  selection: CompletionSelection,
  editor: EditorEntity,
  thisGroup: SyntaxNode, // ItemGroup
): CompletionItem? {
  return insertContentIntoMultilineTagCompletionItem(editor.document, selection, editor.document.text, thisGroup,
                                                     addPackageReference,
                                                     FileTypesProtocolIcons.nuget,
                                                     addPackageReferenceTemplate)
}

/**
 * Used when the Project has no ItemGroup at all: wraps the reference template in a new ItemGroup
 * and inserts that into the Project tag.
 */
private fun addNewItemGroupWithContentCompletionItem(
  document: DocumentEntity,
  selection: CompletionSelection,
  text: Text,
  projectTag: SyntaxNode, //Project
  label: String,
  template: String,
  icon: ProtocolIcon,
): CompletionItem? {
  // trimIndent drops the blank first and last lines and the shared four-space indent, so the
  // ProjectReference template becomes "<ItemGroup>\n  <ProjectReference
  // Include=\"<caret>\"/>\n</ItemGroup>". The template is interpolated before trimming, which
  // works because it is a single line.
  val newItemGroupTemplate = """
    <ItemGroup>
      $template
    </ItemGroup>
    """.trimIndent()
  return insertContentIntoMultilineTagCompletionItem(document, selection, text, projectTag, label,
                                                     icon, newItemGroupTemplate)
}

/**
 * Like the ItemGroup variant, but builds a PropertyGroup holding one empty property tag with the
 * caret inside; used when no PropertyGroup exists.
 */
private fun addNewPropertyGroupWithTagCompletionItem(
  document: DocumentEntity,
  selection: CompletionSelection,
  text: Text,
  projectTag: SyntaxNode, //Project
  label: String,
  tag: String,
  icon: ProtocolIcon,
): CompletionItem? {
  val newPropertyGroupTemplate = """
    <PropertyGroup>
      <$tag>$caret</$tag>
    </PropertyGroup>
    """.trimIndent()
  return insertContentIntoMultilineTagCompletionItem(document, selection, text, projectTag, label,
                                                     icon, newPropertyGroupTemplate)
}

/**
 * Takes one of three routes: with no PropertyGroup, a new group goes into Project; with a group
 * but no LangVersion, the tag is inserted into the group; with the tag present, its value is
 * selected and completion is reopened.
 */
private fun setLanguageVersionCompletionItem(
  editor: EditorEntity,
  selection: CompletionSelection,
  text: Text,
  projectTag: SyntaxNode, // Project
  propertyGroup: SyntaxNode?,
): CompletionItem? {
  return if (propertyGroup == null) {
    addNewPropertyGroupWithTagCompletionItem(editor.document, selection, text, projectTag, setLanguageVersion, LangVersion, FileTypesProtocolIcons.cSharp)
  }
  else {
    val languageVersionTag = propertyGroup.xmlFistTag(LangVersion)
    if (languageVersionTag == null) {
      insertSingleLineTagIntoTagCompletionItem(editor.document, selection, text, propertyGroup, setLanguageVersion, LangVersion, FileTypesProtocolIcons.cSharp)
    }
    else {
      selectTagValueAndRaiseCompletion(setLanguageVersion, editor, selection, languageVersionTag, FileTypesProtocolIcons.cSharp)
    }
  }
}

/**
 * Takes the same three routes as the language-version item, for OutputType; the local named
 * languageVersionTag holds the OutputType node.
 */
private fun setOutputTypeCompletionItem(
  editor: EditorEntity,
  selection: CompletionSelection,
  text: Text,
  projectTag: SyntaxNode, // Project
  propertyGroup: SyntaxNode?,
): CompletionItem? {
  return if (propertyGroup == null) {
    addNewPropertyGroupWithTagCompletionItem(editor.document, selection, text, projectTag, setOutputType, OutputType, PluginProtocolIcons.dotnet)
  }
  else {
    val languageVersionTag = propertyGroup.xmlFistTag(OutputType)
    if (languageVersionTag == null) {
      insertSingleLineTagIntoTagCompletionItem(editor.document, selection, text, propertyGroup, setOutputType, OutputType, PluginProtocolIcons.dotnet)
    }
    else {
      selectTagValueAndRaiseCompletion(setOutputType, editor, selection, languageVersionTag, PluginProtocolIcons.dotnet)
    }
  }
}

/**
 * Takes the same three routes, but a TargetFrameworks tag also counts as present.
 */
private fun setTargetFrameworkCompletionItem(
  editor: EditorEntity,
  selection: CompletionSelection,
  text: Text,
  projectTag: SyntaxNode, // Project
  propertyGroup: SyntaxNode?,
): CompletionItem? {
  return if (propertyGroup == null) {
    addNewPropertyGroupWithTagCompletionItem(editor.document, selection, text, projectTag, setTargetFramework, TargetFramework, PluginProtocolIcons.dotnet)
  }
  else {
    val targetFrameworkTag = propertyGroup.xmlFistTag(TargetFramework)
    val multiTargetFrameworkTag = propertyGroup.xmlFistTag(TargetFrameworks)
    if (targetFrameworkTag == null && multiTargetFrameworkTag == null) {
      insertSingleLineTagIntoTagCompletionItem(editor.document, selection, text, propertyGroup, setTargetFramework, TargetFramework, PluginProtocolIcons.dotnet)
    }
    else {
      // Unlike inPropertyGroupHandler, TargetFrameworks is preferred here when both tags exist;
      // the !! cannot fail because one of them is non-null in this branch.
      selectTagValueAndRaiseCompletion(setTargetFramework, editor, selection, multiTargetFrameworkTag ?: targetFrameworkTag!!, PluginProtocolIcons.dotnet)
    }
  }
}

/**
 * Chooses where a new ProjectReference goes: a new ItemGroup when none exists, otherwise the first
 * group that already holds a ProjectReference, falling back to the first ItemGroup. With groups
 * [PackageReference-only, ProjectReference-holding], the second one is chosen.
 */
private fun addProjectReferenceCompletionItem(
  editor: EditorEntity,
  selection: CompletionSelection,
  projectTag: SyntaxNode, // Project
  itemGroups: List<SyntaxNode>,
): CompletionItem? {
  if (itemGroups.isEmpty()) {
    return addNewItemGroupWithContentCompletionItem(editor.document, selection, editor.document.text, projectTag,
                                                    addProjectReference, addProjectReferenceTemplate,
                                                    FileTypesProtocolIcons.dotnetProject)
  }
  else {
    val itemGroup = itemGroups.filter { it.xmlFistTag(ProjectReference) != null }.firstOrNull() ?: itemGroups.first()
    return addProjectReferenceCompletionItem(selection, editor, itemGroup)
  }
}

/**
 * Makes the same choice for PackageReference: a group that already holds one, else the first
 * ItemGroup, else a new group.
 */
private fun addPackageReferenceCompletionItem(
  editor: EditorEntity,
  selection: CompletionSelection,
  projectTag: SyntaxNode, // Project
  itemGroups: List<SyntaxNode>,
): CompletionItem? {
  if (itemGroups.isEmpty()) {
    return addNewItemGroupWithContentCompletionItem(editor.document, selection, editor.document.text, projectTag,
                                                    addPackageReference, addPackageReferenceTemplate,
                                                    FileTypesProtocolIcons.nuget)
  }
  else {
    val itemGroup = itemGroups.filter { it.xmlFistTag(PackageReference) != null }.firstOrNull() ?: itemGroups.first()
    return addPackageReferenceCompletionItem(selection, editor, itemGroup)
  }
}

/**
 * Variant of the PackageReference template whose Version is "*" instead of empty.
 */
val addPackageReferenceWithWildCardTemplate = """<${PackageReference} Include="${caret}" Version="*"/>"""
