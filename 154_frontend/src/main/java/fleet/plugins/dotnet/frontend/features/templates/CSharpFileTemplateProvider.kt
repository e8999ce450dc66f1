/*
 * Builds the text for six kinds of new C# file: class, interface, record, struct, enum and an
 * empty file. Each template object hands its body to one shared helper. The helper rejects bad
 * names, adds a file-scoped namespace line when a package is found for the target's parent folder,
 * and turns the "<caret>" marker into a caret offset.
 */
package fleet.plugins.dotnet.frontend.features.templates

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.code.packages.findPackage
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import fleet.plugins.dotnet.frontend.cSharpMediaType
import elnovia.model.ActionContext

object CSharpFileTemplateProvider : FileTemplateProvider {
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> = listOf(
    Class,
    Interface,
    Record,
    Struct,
    Enum,
    File,
  )

  /**
   * The caret offset is the index of the first "<caret>" in the full text, namespace prefix
   * included, and is taken before the marker is removed. With package "App" and a class "Foo", the
   * text starts with "namespace App;\n\n" (16 characters), so the offset lands inside the class
   * braces after that prefix.
   */
  private suspend fun substituteIdentifier(identifier: String, fileAddress: FileAddress?, body: () -> String): FileTemplate.Result {
    if (hasForbiddenCharacter(identifier)) return FileTemplate.emptyResult
    val parent = fileAddress?.let { parent(it) }
    val text = findPackage(parent, cSharpMediaType)?.let { namespace ->
      "namespace $namespace;\n\n"
    }.orEmpty() + body()
    return FileTemplate.Result(text.replace("<caret>", ""), text.indexOf("<caret>").toLong())
  }

  /**
   * Only per-character checks are made, so "My-Class" is rejected for its '-' but "1Foo" passes.
   * An empty name also passes, because any() on an empty string is false.
   */
  private fun hasForbiddenCharacter(name: String): Boolean {
    return name.any { !Character.isJavaIdentifierPart(it) }
  }

  object Class : FileTemplate {
    override val name: String
      get() = "Class"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteIdentifier(name, fileAddress = fileAddress) {
        """
        public class $name {
          <caret>
        }
        """.trimIndent()
      }
    }
  }

  object Interface : FileTemplate {
    override val name: String
      get() = "Interface"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteIdentifier(name, fileAddress = fileAddress) {
        """
        public interface $name {
          <caret>
        }
        """.trimIndent()
      }
    }
  }

  object Record : FileTemplate {
    override val name: String
      get() = "Record"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      // The caret sits between the parentheses, so typing starts in the record's primary
      // constructor parameter list.
      return substituteIdentifier(name, fileAddress = fileAddress) {
        """
        public record $name(<caret>);
        """.trimIndent()
      }
    }
  }

  object Struct : FileTemplate {
    override val name: String
      get() = "Struct"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteIdentifier(name, fileAddress = fileAddress) {
        """
        public struct $name {
          <caret>
        }
        """.trimIndent()
      }
    }
  }

  object Enum : FileTemplate {
    override val name: String
      get() = "Enum"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteIdentifier(name, fileAddress = fileAddress) {
        """
        public enum $name {
          <caret>
        }
        """.trimIndent()
      }
    }
  }

  object File : FileTemplate {
    override val name: String
      get() = "File"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      // With an empty body there is no marker, so indexOf gives -1 as the caret offset, and the
      // text is only the namespace line, if any.
      return substituteIdentifier(name, fileAddress = fileAddress) {
        ""
      }
    }
  }
}
