/*
 * Supplies five starter templates for Amper module files; none of them reads the file address or
 * the requested name. Each template builds its text in a lambda that substituteCaret runs once,
 * removing the "<caret>" marker and returning its index as the caret offset. The templates differ
 * only in product type and preset dependencies or settings.
 */
package fleet.plugins.amper.frontend

import fleet.api.FileAddress
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

internal object AmperLangFileTemplateProvider : FileTemplateProvider {

  override val hideAiTemplate: Boolean
    get() = true

  /**
   * The same list in the same order is returned for any file address, including null.
   */
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> =
    listOf(Lib, AndroidApp, IOSApp, ComposeDesktopApp, AnyApp)

  /**
   * Expects one marker: indexOf finds the first, replace removes all, and a missing marker gives
   * -1. The offset stays valid after removal because the text before it is unchanged. Example:
   * product = "<caret>" gives offset 11.
   */
  private fun substituteCaret(body: () -> String): FileTemplate.Result {
    val finalText = body()

    val caretPos = finalText.indexOf("<caret>").toLong()
    return FileTemplate.Result(content = finalText.replace("<caret>", ""), caret = caretPos)
  }

  object Lib : FileTemplate {
    override val name: String
      get() = "Library"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteCaret {
        """product = {
  type = "lib"
  platforms = {<caret>}
}"""
      }
    }
  }

  object AndroidApp : FileTemplate {
    override val name: String
      get() = "Android App"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      // ${"$"} writes a literal dollar sign inside the raw string, so the output reads
      // $compose.foundation.
      return substituteCaret {
          """product = "android/app"<caret>

dependencies {
  "${"$"}compose.foundation"
  "${"$"}compose.material3"
  "androidx.activity:activity-compose:1.8.2"
  "androidx.appcompat:appcompat:1.6.1"
}

settings {
  compose {
    enabled = true
  }
}"""
      }
    }
  }

  object IOSApp : FileTemplate {
    override val name: String
      get() = "iOS App"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      // The caret lands between the teamId quotes so the value can be typed directly.
      return substituteCaret {
        """product = "ios/app"

dependencies {
  "${"$"}compose.foundation"
  "${"$"}compose.material3"
}

settings {
  compose { enabled = true }
  ios {
    teamId = "<caret>"
  }
}"""
      }
    }
  }

  object ComposeDesktopApp : FileTemplate {
    override val name: String
      get() = "Compose Desktop App"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      return substituteCaret {
        """product = "jvm/app"<caret>

dependencies {
  "${"$"}compose.foundation"
  "${"$"}compose.material3"
  "${"$"}compose.desktop.currentOs"
}

settings {
  compose { enabled = true }
}"""
      }
    }
  }

  object AnyApp : FileTemplate {
    override val name: String
      get() = "Other"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result {
      // The four closing quotes are a literal quote followed by the raw-string end, so the content
      // is product = "" with the caret between the quotes.
      return substituteCaret { """product = "<caret>"""" }
    }
  }
}
