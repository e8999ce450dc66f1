/*
 * Offers starter templates for Amper module files, but only when the target file is named
 * module.yaml. Each template builds a fixed YAML text and passes it through substituteCaret, which
 * turns a <caret> marker into a caret offset and removes the marker. The generated text does not
 * depend on the name, action context or file address passed to apply.
 */
package fleet.plugins.amper.frontend

import fleet.api.FileAddress
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

    internal object AmperFileTemplateProvider: FileTemplateProvider {
        override val hideAiTemplate: Boolean = true

        override fun templates(fileAddress: FileAddress?): List<FileTemplate> {
            val allTemplates: List<FileTemplate> = listOf(Lib, AndroidApp, IOSApp, ComposeDesktopApp, AnyApp)
            // A null address, a null path or any other file name gives an empty list, because
            // takeIf yields null and orEmpty replaces it.
            return allTemplates.takeIf { fileAddress?.path?.name == "module.yaml" }.orEmpty()
        }

        /**
         * The offset is taken before removal, so it marks where the first marker was. For
         * "product: <caret>" it is 9, and the text becomes "product: ". With no marker, indexOf
         * gives -1. Every marker is removed, not just the first.
         */
        private fun substituteCaret(body: () -> String): FileTemplate.Result {
            return body().let { finalText ->
                val caretPos = finalText.indexOf("<caret>").toLong()
                FileTemplate.Result(finalText.replace("<caret>", ""), caretPos)
            }
        }

        /**
         * The caret lands inside the empty platforms list.
         */
        private object Lib : FileTemplate {
            override val name: String = "Library"
            override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result = substituteCaret {
                "product:\n" +
                    "  type: lib\n" +
                    "  platforms: [<caret>]"
            }
        }
        /**
         * The caret sits at the end of the product line. The escaped $ puts a literal dollar sign
         * into the YAML.
         */
        private object AndroidApp: FileTemplate {
            override val name: String = "Android App"
            override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result = substituteCaret {
                "product: android/app<caret>\n" +
                    "\n" +
                    "dependencies:\n" +
                    "  - \$compose.foundation\n" +
                    "  - \$compose.material3\n" +
                    "  - androidx.activity:activity-compose:1.8.2\n" +
                    "  - androidx.appcompat:appcompat:1.6.1\n" +
                    "\n" +
                    "settings:\n" +
                    "  compose:\n" +
                    "    enabled: true"
            }
        }
        /**
         * The caret follows the team ID placeholder, which stays in the output for the user to
         * replace.
         */
        private object IOSApp: FileTemplate {
            override val name: String = "iOS App"
            override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result = substituteCaret {
                "product: ios/app\n" +
                    "\n" +
                    "dependencies:\n" +
                    "  - \$compose.foundation\n" +
                    "  - \$compose.material3\n" +
                    "\n" +
                    "settings:\n" +
                    "  compose: enabled\n" +
                    "  ios:\n" +
                    "    teamId: <your team ID here><caret> # See https://developer.apple.com/help/account/manage-your-team/locate-your-team-id/"
            }
        }
        /**
         * Same shape as AndroidApp, adding the desktop current-OS Compose dependency and setting
         * compose as a single value.
         */
        private object ComposeDesktopApp: FileTemplate {
            override val name: String = "Compose Desktop App"
            override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result = substituteCaret {
                "product: jvm/app<caret>\n" +
                    "\n" +
                    "dependencies:\n" +
                    "  - \$compose.foundation\n" +
                    "  - \$compose.material3\n" +
                    "  - \$compose.desktop.currentOs\n" +
                    "\n" +
                    "settings:\n" +
                    "  compose: enabled"
            }
        }
        /**
         * Minimal fallback with an empty product value and the caret at its end.
         */
        private object AnyApp: FileTemplate {
            override val name: String = "Other"
            override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result = substituteCaret {
                "product: <caret>"
            }
        }
    }
