/*
 * Produces a new PhpParserDefinition instance on every call, with no caching.
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.parser.PhpParserDefinition

internal object PHPPhpParserDefinitionClosure2 : () -> PhpParserDefinition {
  override fun invoke(): PhpParserDefinition {
    return PhpParserDefinition()
  }
}
