/*
 * Function object that creates a new ShParserDefinition every time it is called.
 */
package fleet.language.shell

import fleet.com.intellij.sh.parser.ShParserDefinition

internal object ShellParserDefinitionFactory: () -> ShParserDefinition {
    override fun invoke(): ShParserDefinition {
        return ShParserDefinition()
    }
}
