package fleet.language.php

import fleet.ast.Parser

/** The parser of the HTML parts of a PHP file, made once on first use. */
internal val phpHtmlParser: Parser by lazy(PHPPhpHtmlParserClosure2)
