package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.lang.Language

/**
 * The language every solution-file token and node type is registered under.
 */
internal object SlnLanguage : Language("sln")
