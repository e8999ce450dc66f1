/*
 * Provides Class and Interface templates for new Java files. Each template builds its body through
 * substituteIdentifier, which rejects names containing non-identifier characters, adds a package
 * line found from the parent of the file address, and turns the <caret> marker into a caret
 * offset.
 */
package fleet.language.java

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.code.packages.findPackage
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

internal object JavaFileTemplateProvider : FileTemplateProvider {
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> = listOf(JavaFileTemplateProvider.Class, JavaFileTemplateProvider.Interface)

  private suspend fun substituteIdentifier(identifier: String, fileAddress: FileAddress?, substitutor: () -> String): FileTemplate.Result {
    // A name like "My-Class" yields empty content with caret 0; an empty name passes this check.
    if (hasForbiddenCharacter(identifier)) {
      return FileTemplate.Result("", 0L)
    }
    val packageName = findPackage(fileAddress?.parent(), JavaMediaType)
    val content = (if (packageName != null) "package $packageName;\n\n" else "") + substitutor()
    // The offset is taken before the marker is removed, so it points where the marker began; with
    // "package a;\n\n" prepended, the caret moves 12 characters further.
    val caretPos = content.indexOf("<caret>").toLong()

    return FileTemplate.Result(content.replace("<caret>", ""), caretPos)
  }

  private fun hasForbiddenCharacter(name: String): Boolean {
    return name.any { ch -> !Character.isJavaIdentifierPart(ch) }
  }

  object Class : FileTemplate {
    override val name: String get() = "Class"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteIdentifier(name, fileAddress) {
        // Only a class named exactly Main gets a main method, and the caret goes inside it.
        if (name == "Main") {
          """
                public class $name {
                  public static void main(String[] args) {
                    <caret>
                  }
                }
              """.trimIndent()
        }
        else {
          """
                public class $name {
                  <caret>
                }
              """.trimIndent()
        }
      }
    }
  }

  object Interface : FileTemplate {
    override val name: String get() = "Interface"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteIdentifier(name, fileAddress) {
        """
        public interface $name {
          <caret>
        }
      """.trimIndent()
      }
    }
  }
}
