/*
 * Builds quick-fix responses that edit the XML of an MSBuild project file. They remove a
 * PackageReference or ProjectReference by its Include value, or insert a reference template into
 * the first ItemGroup, creating an ItemGroup under Project when none exists. Every public function
 * returns daemon actions or, when the edit cannot be built, a single editor hint. Removal applies
 * one diff. Addition applies a diff and then moves the caret to the template's marker and invokes
 * completion there.
 */
package fleet.plugins.dotnet.frontend.features.proj

import andel.text.TextFragmentCharSequence
import andel.text.TextRange
import andel.text.charSequence
import andel.text.deleteOperation
import andel.text.insertOperation

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.VersionedOperation
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.document.toVersioned
import fleet.language.xml.xmlFistTag
import fleet.language.xml.xmlTagAttributeValue
import fleet.language.xml.xmlTags
import fleet.protocol.code.daemon.DaemonApi

object MsProjCodeActions {

  suspend fun removeNugetPackage(document: DocumentEntity, name: String): List<DaemonApi.QuickFixResponseAction> =
    removeReference(document, "PackageReference", name)
    ?: listOf(DaemonApi.EditorHint("Unable to remove package reference", true))

  suspend fun removeProjectReference(document: DocumentEntity, parentProjectPath: List<String>, childProjectPath: List<String>): List<DaemonApi.QuickFixResponseAction> {
    // The Include value to look for is derived from both the parent and child project paths.
    val packageName = getMsProjReferencePath(parentProjectPath, childProjectPath)
    return removeReference(document, "ProjectReference", packageName)
           ?: listOf(DaemonApi.EditorHint("Unable to remove project reference", true))
  }

  private suspend fun removeReference(document: DocumentEntity, tagName: String, includeKey: String): List<DaemonApi.QuickFixResponseAction>? {
    val root = getRoot(document)?.firstChild() ?: return null
    val project = root.xmlFistTag("Project") ?: return null
    // Only reference tags directly inside the Project's ItemGroup tags are considered, and the
    // Include attribute must match exactly.
    val elementToRemove = project.xmlTags("ItemGroup").flatMap { it.xmlTags(tagName) }.filter { it.xmlTagAttributeValue("Include") == includeKey }

    // Zero or several matches give null, so the caller shows a hint instead of picking one
    // duplicate to delete.
    if (elementToRemove.count() != 1) {
      return null
    }

    val operation = elementToRemove.first().removeElement(document)

    return listOf(DaemonApi.ApplyDiffAction(GlobalDiff.documentChange(document.uid, operation)))
  }

  suspend fun createAddProjectReferenceCodeActions(document: DocumentEntity): List<DaemonApi.QuickFixResponseAction> =
    document.createAddReferenceActions(addProjectReferenceTemplate)
    ?: listOf(DaemonApi.EditorHint("Unable to add project reference", true))

  suspend fun createAddPackageReferenceCodeActions(document: DocumentEntity): List<DaemonApi.QuickFixResponseAction> =
    document.createAddReferenceActions(addPackageReferenceWithWildCardTemplate)
    ?: listOf(DaemonApi.EditorHint("Unable to add package reference", true))

  private suspend fun DocumentEntity.createAddReferenceActions(template: String): List<DaemonApi.QuickFixResponseAction>? {
    val diff = getAddReferenceDiff(template) ?: return null
    // The caret offset becomes an empty range, so navigation and selection leave a bare caret
    // where completion then runs.
    val selection = SourceRange(this.location() as FileDescriptor, TextRange(diff.cursor, diff.cursor))
    return listOf(
      DaemonApi.ApplyDiffAction(GlobalDiff.documentChange(uid, diff.fileOperation)),
      DaemonApi.NavigateAction(selection),
      DaemonApi.SetCaretSelection(selection),
      DaemonApi.InvokeCompletion,
    )
  }

  private suspend fun DocumentEntity.getAddReferenceDiff(template: String): MsProjDiffAndPosition? {
    val root = getRoot(this)?.firstChild() ?: return null
    val project = root.xmlFistTag("Project") ?: return null
    // New content goes only into the first ItemGroup. Without one, the template is wrapped in a
    // fresh ItemGroup and inserted into Project.
    val existingItemGroup = project.xmlFistTag("ItemGroup")
    return if (existingItemGroup == null) {
      val itemGroupTemplate  = """
          <ItemGroup>
            ${template}
          </ItemGroup>
        """.trimIndent()
      project.insertContentIntoMultilineTag(this, itemGroupTemplate)
    }
    else {
      existingItemGroup.insertContentIntoMultilineTag(this, template)
    }
  }

  private fun SyntaxNode.insertContentIntoMultilineTag(document: DocumentEntity, template: String): MsProjDiffAndPosition? {
    val params = getTagInsertParams(this, document.text, CompletionSelection("", 0, 0, 0)) ?: return null
    val itemGroupTemplateLines = template.lines()
    // Every newline gains the tag's indent. With an indent of four spaces, "<ItemGroup>\n
    // <X/>\n</ItemGroup>" becomes "<ItemGroup>\n      <X/>\n    </ItemGroup>". A single-line
    // template is left unchanged.
    val modTemplate = if (itemGroupTemplateLines.size <= 1) template else itemGroupTemplateLines.joinToString(separator = "\n" + params.indent)
    // The "<caret>" marker is stripped out and its offset is returned. Adding relativeOffset turns
    // that into a document offset.
    val (resultTemplateContent, templateCaretPosition) = getTextAndOffset(params.prefix + modTemplate + params.suffix, "<caret>")
    val cursor = params.relativeOffset + templateCaretPosition
    // One insertion at relativeOffset, versioned against the document's current text.
    val fileOperation = document.text.view().insertOperation(params.relativeOffset.toInt(), resultTemplateContent).toVersioned(document)
    return MsProjDiffAndPosition(fileOperation, cursor)
  }

  private fun SyntaxNode.removeElement(document: DocumentEntity): VersionedOperation {
    var start = this.startOffset

    // also remove the whitespace preceding the element
    if (this.startOffset > 0) {
      val charSequence: TextFragmentCharSequence = document.text.view().charSequence()
      // Steps backward while characters are whitespace and stops at the first other character or
      // at offset 0. Removing "<B/>" from "<A/>\n  <B/>" moves start back three characters, to
      // just after "<A/>".
      for (i in this.startOffset - 1 downTo 0) {
        if (charSequence[i.toInt()].isWhitespace()) {
          start--
        }
        else {
          break
        }
      }
    }

    // Only text up to the element's end is deleted, so whitespace after it stays.
    return document.text.view().deleteOperation(start.toInt(), (this.endOffset).toInt()).toVersioned(document)
  }
}
