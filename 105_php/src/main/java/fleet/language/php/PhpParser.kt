package fleet.language.php

import fleet.lang.intellij.common.MarkersIntellijParser

/** The parser of the PHP code of a PHP file, made once on first use. */
internal val phpParser: MarkersIntellijParser by lazy(PHPPhpParserClosure2)
